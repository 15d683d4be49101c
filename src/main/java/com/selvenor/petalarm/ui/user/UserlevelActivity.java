/*
 * Shows the user's level screen: growth progress toward the next level, a sign-in button, a
 * countdown and three task lists. The presenter is created with this activity as its view and
 * fetches level info plus limited-time, growth and one-off tasks, then calls back the Show
 * methods. Each callback converts its bean into adapter items held in a field and hands that list
 * to its RecyclerView adapter. A background ActionLoop refreshes the countdown text on the UI
 * thread, and is restarted on each resume and cancelled on destroy.
 */
package com.selvenor.petalarm.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.user.adapter.GrowthTaskAdapter;
import com.selvenor.petalarm.ui.user.adapter.LimitTimeTaskAdapter;
import com.selvenor.petalarm.ui.user.adapter.OnceTaskAdapter;
import com.selvenor.petalarm.ui.user.presenter.UserLevelInfoPresenter;
import com.selvenor.petalarm.ui.user.view.UserLevelDetailView;
import com.selvenor.petalarm.ui.user.view.customview.SignDialog;

import java.util.ArrayList;

import module.base.BaseActivity;
import module.bean.GrowthTaskBean;
import module.bean.LimitTimeTaskBean;
import module.bean.OnceTaskBean;
import module.bean.SignBean;
import module.bean.UserProfileBean;
import module.util.ActionLoop;
import module.util.DataUtil;

public class UserlevelActivity extends BaseActivity implements View.OnClickListener, UserLevelDetailView {

    private TextView mTextViewDetail;
    private TextView mTextViewGrowthNumber;
    private TextView mTextViewGrowthIntroduction;
    private ProgressBar mProgressBar;
    private TextView mTextViewPreLevel;
    private TextView mTextViewNextLevel;
    private ImageView mImageViewSign;
    private RecyclerView mRecycleViewLimitTimeTask;
    private RecyclerView mRecyclerViewGrowth;
    private RecyclerView mRecyclerViewOnceTask;
    private UserLevelInfoPresenter mUserLevelInfoPresenter;
    private LimitTimeTaskAdapter mLimitTimeTaskAdapter;
    private TextView mTextViewLimitSeconds;
    private TextView mTextViewLimitMinutes;
    private TextView mTextViewLimitHours;
    private GrowthTaskAdapter mGrowthTaskAdapter;
    private OnceTaskAdapter mOnceTaskAdapter;

    /**
     * Last converted limited-time items; replaced by transformData on each non-empty result and
     * passed to mLimitTimeTaskAdapter.
     */
    private ArrayList<LimitTimeTaskAdapter.Item> items;
    private ArrayList<GrowthTaskAdapter.Item> itemsGrowth;
    private ArrayList<OnceTaskAdapter.Item> itemsOnceTask;
    private SignDialog mSignDialog;
    /**
     * False until the first onResume, so that resume does not repeat the requests already made
     * from initData.
     */
    private boolean hasResume;
    private ActionLoop timer;
    private ImageView mIvDevPlan;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_userlevel;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initView();
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
        if (hasResume) {
            initPresenter();
        }
        hasResume = true;
    }
    
    /**
     * Creates the presenter only once and reuses it, then issues the four requests whose results
     * arrive through the Show callbacks and ShowDataFailure.
     */
    private void initPresenter() {
        if (mUserLevelInfoPresenter == null) {
            mUserLevelInfoPresenter = new UserLevelInfoPresenter(this);
        }
        mUserLevelInfoPresenter.getUserLevelInfo();
        mUserLevelInfoPresenter.getLimitTimeTask();
        mUserLevelInfoPresenter.getGrowthTask();
        mUserLevelInfoPresenter.getOnceTask();
    }

    private void initView() {
        mTextViewDetail = findViewById(R.id.tvDetailed);
        mTextViewGrowthNumber = findViewById(R.id.tv_growth_number);
        mTextViewGrowthIntroduction = findViewById(R.id.tv_growth_instruction);
        mProgressBar = findViewById(R.id.progressBar2);
        mTextViewPreLevel = findViewById(R.id.textview_prelevel);
        mTextViewNextLevel = findViewById(R.id.textview_nextlevel);
        mImageViewSign = findViewById(R.id.imagv_sign);
        mTextViewLimitSeconds = findViewById(R.id.textview_limit_time_seconds);
        mTextViewLimitMinutes = findViewById(R.id.textview_limit_time_minute);
        mTextViewLimitHours = findViewById(R.id.textview_limit_time_hour);
        mRecycleViewLimitTimeTask = findViewById(R.id.rv_leve_limit_task);
        mRecyclerViewGrowth = findViewById(R.id.rv_level_growth);
        mRecyclerViewOnceTask = findViewById(R.id.rv_level_oncetask);
        mIvDevPlan = findViewById(R.id.iv_user_dev_plan);
        mTextViewDetail.setOnClickListener(this);
        mImageViewSign.setOnClickListener(this);
        mIvDevPlan.setOnClickListener(this);
        mLimitTimeTaskAdapter = new LimitTimeTaskAdapter(this);
        mGrowthTaskAdapter = new GrowthTaskAdapter(this);
        mOnceTaskAdapter = new OnceTaskAdapter(this);
        // All three lists share this setup: a vertical linear layout, fixed size, nested scrolling
        // off and not focusable.
        mRecycleViewLimitTimeTask.setLayoutManager(new LinearLayoutManager(this));
        mRecycleViewLimitTimeTask.setHasFixedSize(true);
        mRecycleViewLimitTimeTask.setNestedScrollingEnabled(false);
        mRecycleViewLimitTimeTask.setFocusable(false);
        mRecycleViewLimitTimeTask.setAdapter(mLimitTimeTaskAdapter);
        mRecyclerViewGrowth.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewGrowth.setHasFixedSize(true);
        mRecyclerViewGrowth.setNestedScrollingEnabled(false);
        mRecyclerViewGrowth.setFocusable(false);
        mRecyclerViewGrowth.setAdapter(mGrowthTaskAdapter);
        mRecyclerViewOnceTask.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewOnceTask.setHasFixedSize(true);
        mRecyclerViewOnceTask.setNestedScrollingEnabled(false);
        mRecyclerViewOnceTask.setFocusable(false);
        mRecyclerViewOnceTask.setAdapter(mOnceTaskAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDetailed:
                startActivity(new Intent(this, UserlevelDetailActivity.class));
                break;
            case R.id.imagv_sign:
                // The presenter may not exist yet if sign is tapped before initPresenter ran, so
                // it is created on demand here too.
                if (mUserLevelInfoPresenter == null) {
                    mUserLevelInfoPresenter = new UserLevelInfoPresenter(this);
                }
                mUserLevelInfoPresenter.sign();
                break;
            case R.id.iv_user_dev_plan:
                startActivity(new Intent(this, UserDevActivity.class));
                break;

        }
    }

    @Override
    public void ShowUserLevelInfoSuccess(UserProfileBean bean) {
        if (bean == null) {
            return;
        }
        setData(bean);
    }

    @Override
    public void ShowLimitTimeTask(LimitTimeTaskBean bean) {
        // A null bean or empty task list returns early, so the adapter keeps whatever items it
        // showed before.
        if (bean == null || bean.getUtask().size() == 0) {
            return;
        }
        transformData(bean);
        // items can still be null here only if transformData returned early, which the check above
        // already rules out for this call.
        if (items == null) return;
        mLimitTimeTaskAdapter.setNewData(items);
    }

    @Override
    public void ShowGrowthTask(GrowthTaskBean bean) {
        Log.e("json--->",String.valueOf(bean));
        if (bean == null||bean.getUtask().size()<=0) {
            return;
        }
        transformGrowthData(bean);
        if (itemsGrowth == null) return;
        mGrowthTaskAdapter.setNewData(itemsGrowth);
    }

    @Override
    public void ShowOnceTask(OnceTaskBean bean) {
        if (bean == null||bean.getUtask().size()<=0) {
            return;
        }
        transformOnceData(bean);

        if (itemsOnceTask == null) return;
        mOnceTaskAdapter.setNewData(itemsOnceTask);
    }

    /**
     * Builds a fresh list on each call, so items from an earlier result are dropped rather than
     * merged.
     */
    private void transformOnceData(OnceTaskBean bean) {
        if (bean == null||bean.getUtask().size()<=0) {
            return;
        }
        itemsOnceTask = new ArrayList<>();
        for (OnceTaskBean.UtaskBean task : bean.getUtask()) {
            OnceTaskAdapter.Item item = new OnceTaskAdapter.Item();
            // Concatenating with an empty string turns a null description into the text "null"
            // instead of a null field.
            item.desc = task.getDesc() + "";
            item.title = task.getTitle();
            item.val = task.getVal();
            // Only tasks whose type equals this literal keep their link; every other task gets an
            // empty string, so item.link is never null from this method.
            if ("问卷调查".equals(task.getType())) {
                item.link = task.getLink();
            } else {
                item.link = "";
            }
            itemsOnceTask.add(item);
        }
    }

    private void transformGrowthData(GrowthTaskBean bean) {
        if (bean == null||bean.getUtask().size()<=0) {
            return;
        }
        itemsGrowth = new ArrayList<>();
        for (GrowthTaskBean.UtaskBean task : bean.getUtask()) {
            GrowthTaskAdapter.Item item = new GrowthTaskAdapter.Item();
            item.setStatus(task.getStatus());
            item.setDesc(task.getDesc());
            item.setTitle(task.getTitle());
            item.setVal(task.getVal());
            // Formats finished over required count, e.g. finish 2 and num 5 give "(2/5)".
            item.setCompleteProgress("(" + task.getFinish() + "/" + task.getNum() + ")");
            itemsGrowth.add(item);
        }
    }

    /**
     * Copies status, description, title and value from each limited-time task into a new adapter
     * item, replacing the items field.
     */
    private void transformData(LimitTimeTaskBean bean) {
        if (bean == null||bean.getUtask().size()<=0) {
            return;
        }
        items = new ArrayList<>();
        for (LimitTimeTaskBean.UtaskBean task : bean.getUtask()) {
            LimitTimeTaskAdapter.Item item = new LimitTimeTaskAdapter.Item();
            item.setStatus(task.getStatus());
            item.setDesc(task.getDesc());
            item.setTitle(task.getTitle());
            item.setVal(task.getVal());
            items.add(item);
        }
    }

    /**
     * Growth figures are shown relative to the current level's start; e.g. prevlevel 100,
     * nextlevel 300, growth 150 shows 50 earned and 150 still needed.
     */
    public void setData(UserProfileBean bean) {
        mTextViewGrowthNumber.setText(bean.getGrowth() - bean.getPrevlevel() + "");
        mTextViewGrowthIntroduction.setText("还差" + (bean.getNextlevel() - bean.getGrowth()) + "成长值升级");
        // Fraction of the current level completed; with the numbers above it is 50 / 200 = 0.25.
        double d1 = Double.valueOf((double) (bean.getGrowth() - bean.getPrevlevel()) / (bean.getNextlevel() - bean.getPrevlevel()));
        // The cast truncates toward zero, so 0.25 becomes progress 25 and 0.999 becomes 99.
        int h = (int) (d1 * 100);
        mTextViewPreLevel.setText("Lv" + bean.getClevel());
        // getClevel must hold a decimal integer string, since it is parsed to show the next level
        // as one more, e.g. "3" gives Lv4.
        mTextViewNextLevel.setText("Lv" + (Integer.parseInt(bean.getClevel()) + 1));
        mProgressBar.setProgress(h);
        // show_sign equal to 1 selects the imagv_unsign image; any other value shows the same
        // image SignSuccess sets.
        if (bean.getShow_sign() == 1) {
            mImageViewSign.setImageResource(R.drawable.imagv_unsign);
        } else {
            mImageViewSign.setImageResource(R.drawable.shape_bg_sign);
        }
    }

    @Override
    public void ShowDataFailure(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void SignSuccess(SignBean bean) {
        mImageViewSign.setImageResource(R.drawable.shape_bg_sign);
        if (mSignDialog == null) {
            mSignDialog = new SignDialog(this, bean.getSignSum() + "天连续签到成功", "+" + bean.getGrow() + "积分");
        }
        mSignDialog.show();
    }

    private void startTimer() {
        // Cancelling the previous loop before building a new one keeps repeated resumes from
        // running several countdowns at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new ActionLoop(1000) {
            Long seconds = 0L;

            @Override
            protected void action() {
                // The loop runs on the background thread started below, so the TextView updates
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Splits the remaining milliseconds into hours, minutes and seconds; e.g.
                        // 5,025,000 ms gives 1 hour, leaving 1,425,000, then 23 minutes, leaving
                        // 45,000, then 45 seconds.
                        long difference = DataUtil.getToday23Time() - System.currentTimeMillis();

                        long hour = difference / (1000 * 60 * 60);
                        difference = difference - hour * (60 * 60 * 1000);

                        long minute = difference / (1000 * 60);
                        difference = difference - minute * (60 * 1000);

                        //有余秒
                        long second = difference / 1000;
                        // Each part goes through DataUtil.matchLength with length 2 before being
                        // shown.
                        mTextViewLimitSeconds.setText(DataUtil.matchLength(second + "", 2));
                        mTextViewLimitMinutes.setText(DataUtil.matchLength(minute + "", 2));
                        mTextViewLimitHours.setText(DataUtil.matchLength(hour + "", 2));
                    }
                });
            }
        };
        // ActionLoop is run as a Runnable on its own thread; cancel() in startTimer and onDestroy
        // is what stops it.
        new Thread(timer).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown loop so it no longer posts updates to this activity's views after it
        // is destroyed.
        timer.cancel();
    }
}
