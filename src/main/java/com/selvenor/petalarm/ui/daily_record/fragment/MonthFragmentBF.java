/*
 * Shows a month calendar of daily records for one pet. initData reads the arguments packed by
 * newInstance and asks a MonthRecordPresenter for records between DateUtil's start and end times.
 * The presenter answers through ShowData, which puts a CalendarViewPagerFragment built from those
 * records into the activity's fl_content. In single choice mode, a tapped date goes to the
 * GoToDailyFragmentClick callback; otherwise dates collect in mListDate until onPageChange empties
 * it.
 */
package com.selvenor.petalarm.ui.daily_record.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.daily_record.calendar.DateUtil;
import com.selvenor.petalarm.ui.daily_record.persenter.MonthRecordPresenter;
import com.selvenor.petalarm.ui.daily_record.view.MonthRecordView;
import com.selvenor.petalarm.ui.daily_record.view.SelectTypeDialog;
import com.selvenor.petalarm.ui.type.TypeListActivity;

import java.util.ArrayList;
import java.util.List;

import module.bean.CalendarDate;
import module.bean.DailyRecordListBean;

public class MonthFragmentBF extends Fragment implements MonthRecordView,View.OnClickListener {

    /**
     * Passed to CalendarViewPagerFragment and checked in onDateClick to decide whether a tap
     * navigates or is collected; it starts true and no shown code changes it.
     */
    private boolean isChoiceModelSingle = true;
    private String title;
    private int pet_id;
    private boolean isAllPets;
    private List<CalendarDate> mListDate = new ArrayList<>();
    private ImageView mImageViewAdd, mImageViewSelect;
    private MonthRecordPresenter mMonthRecordPresenter;
    private GoToDailyFragmentClick goToDailyFragmentClick;

    /**
     * The keys written here must match the ones initData reads, and initData calls getArguments
     * without a null check, so the fragment should be created through this method.
     */
    public static MonthFragmentBF newInstance(String title, int pet_id, boolean is_allpets) {
        MonthFragmentBF monthFragment = new MonthFragmentBF();
        Bundle bundle = new Bundle();
        bundle.putString("nickname", title);
        bundle.putInt("key_id", pet_id);
        bundle.putBoolean("is_allpets", is_allpets);
        monthFragment.setArguments(bundle);
        return monthFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month, container, false);
        mImageViewSelect = view.findViewById(R.id.iv_select_type);
        mImageViewAdd = view.findViewById(R.id.iv_add_type);
        mImageViewSelect.setOnClickListener(this);
        mImageViewAdd.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initData();
    }

    protected void initData() {
        title = getArguments().getString("nickname");
        pet_id = getArguments().getInt("key_id");
        isAllPets = getArguments().getBoolean("is_allpets");
        mMonthRecordPresenter = new MonthRecordPresenter(this);
        DateUtil.SearchDate(2);
        String startTime = DateUtil.getStartTime();
        String endTime = DateUtil.getEndTime();
        mMonthRecordPresenter.getDailyData(pet_id, 1, startTime, endTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_type:
                SelectTypeDialog typeDialog = new SelectTypeDialog();
                typeDialog.show(getFragmentManager(), "mSelectTypeDialog");
                break;
            case R.id.iv_add_type:
                // This fragment, not its activity, is passed as the caller; onActivityResult below
                // only defers to the superclass.
                TypeListActivity.Companion.start(this, 4, 30);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化CalendarViewPagerFragment并展示
     */
    private void initFragment(List<DailyRecordListBean> Ls, int pet_id) {
        // Uses the activity's fragment manager, so fl_content must be in the activity layout, and
        // each ShowData call replaces the previous calendar fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        CalendarViewPagerFragment f = CalendarViewPagerFragment.newInstance(isChoiceModelSingle, Ls, pet_id);
        transaction.replace(R.id.fl_content, f);
        transaction.commit();
    }

    /**
     * 单选时 getCurrentPostion 为 0 不跳转, 多选时记录所选日期
     */
    public void onDateClick(CalendarDate date, int getCurrentPostion) {
        if (isChoiceModelSingle) {
            // Nothing happens for a tap at position 0 or when no callback is set; for position 2
            // with a callback set, the callback receives the date plus this fragment's pet id,
            // title and all-pets flag.
            if (getCurrentPostion != 0 && goToDailyFragmentClick != null) {
                goToDailyFragmentClick.onClick(date, pet_id, title, isAllPets);
            }
        } else {
            // There is no duplicate check, so tapping the same date twice adds it twice.
            mListDate.add(date);
        }
    }

    public void onDateCancel(CalendarDate date) {
        int size = mListDate.size();
        for (int i = 0; i < size; i++) {
            // Only the day number is compared, so the same day of another month also matches. The
            // break is needed because size is cached, and continuing after a removal would read
            // past the shortened list. With days [3, 7, 3], cancelling 3 removes only the first
            // entry, leaving [7, 3].
            if (mListDate.get(i).getSolar().solarDay == date.getSolar().solarDay) {
                mListDate.remove(i);
                break;
            }
        }
    }

    /**
     * 翻页时清空已选日期
     */
    public void onPageChange(int position, int getCurrentPostion) {
        mListDate.clear();
    }

    /**
     * list to string
     */
    private static String listToString(List<CalendarDate> mListDate) {
        // Each date becomes year, month and day joined by hyphens, followed by a space; an empty
        // list gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (CalendarDate date : mListDate) {
            sb.append(date.getSolar().solarYear + "-" + date.getSolar().solarMonth + "-" + date.getSolar().solarDay);
            sb.append(" ");
        }
        return sb.toString();
    }


    @Override
    public void ShowDataFailure(int code, String msg) {

    }

    @Override
    public void ShowData(List<? extends DailyRecordListBean> bean) {
        // The cast does not copy the wildcard list, so the calendar fragment receives the same
        // list ShowData was given.
        initFragment((List<DailyRecordListBean>) bean, pet_id);
    }

    public void setGoToDailyFragment(GoToDailyFragmentClick goToDailyFragmentClick) {
        this.goToDailyFragmentClick = goToDailyFragmentClick;
    }

    public interface GoToDailyFragmentClick{
        void onClick(CalendarDate date, int pet_id, String title, boolean isAllPets);
    }
}
