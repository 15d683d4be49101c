/*
 * A bottom dialog where the user picks pets, record types and a time range, then opens
 * FilterResultActivity with them. onCreateView fills the pet grid from MainActivity's pet list and
 * the time grid from getTimeBeans, and asks the presenter for types, which reach ShowData and fill
 * the third grid. Each grid's tap listener keeps the beans' check flags in step with
 * mArrayListPetBean, mArrayListTypeBean or mSelectPetTime. Reset clears all of these, and confirm
 * requires each to be non-empty before it builds comma-joined id strings and start/end dates.
 * Tapping the last time entry runs a start picker and then an end picker, which fill startTime and
 * endTime.
 */
package com.selvenor.petalarm.ui.daily_record.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.daily_record.FilterResultActivity;
import com.selvenor.petalarm.ui.daily_record.adapter.SelectPetAdapter;
import com.selvenor.petalarm.ui.daily_record.adapter.SelectTimeAdapter;
import com.selvenor.petalarm.ui.daily_record.adapter.SelectTypeAdapter;
import com.selvenor.petalarm.ui.daily_record.calendar.DateUtil;
import com.selvenor.petalarm.ui.daily_record.persenter.SelectRecordTypePresenter;
import com.selvenor.petalarm.ui.daily_record.view.picker.DateTimePicker;
import com.selvenor.petalarm.ui.daily_record.view.picker.DateUtils;
import com.selvenor.petalarm.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import module.bean.PetBean;
import module.bean.TimeBean;
import module.bean.TypeBean;

/**
 * 用途： 类似于弹窗效果选择筛选条件
 */
public class SelectTypeDialog extends DialogFragment implements SelectRecordTypeView, View.OnClickListener {

    private static final String TAG = "SelectTypeDialog";
    /**
     * The same list MainActivity hands out, so check flags set here change those beans in place.
     */
    private List<PetBean> mAllPets;
    private List<TimeBean> mTimePets;
    private SelectPetAdapter mSelectPetAdapter;
    private SelectTimeAdapter mSelectTimeAdapter;
    private SelectTypeAdapter mSelectTypeAdapter;
    private MyGridView mGridViewAllPets;
    private TextView mTextViewRest;
    private TextView mTextViewConfirm;
    /**
     * Pets chosen so far, kept in step with the pets' check flags by the pet listener and by
     * reset.
     */
    private ArrayList<PetBean> mArrayListPetBean;
    /**
     * Record types chosen so far, mirrored from the type beans' check flags by the listener set in
     * ShowData.
     */
    private ArrayList<TypeBean> mArrayListTypeBean;
    private MyGridView mGridViewAllTime;
    private MyGridView mGridViewSelectType;
    private ImageView mImgeViewGB;
    private SelectRecordTypePresenter selectRecordTypePresenter;
    private String mSelectTime = "";
    private TextView mTextViewTime;
    /**
     * The chosen preset, or a custom bean built after both pickers finish; null means no range
     * yet, and confirm refuses in that case.
     */
    private TimeBean mSelectPetTime;
    /**
     * Year-month-day strings from the pickers, sent as start and end only when the custom range is
     * chosen.
     */
    private String startTime = "";
    private String endTime = "";

    public SelectTypeDialog() {

    }

    public static SelectTypeDialog newInstance() {
        return new SelectTypeDialog();
    }

    @Override
    public void onStart() {
        // 设置宽度为屏宽、靠近屏幕底部。
        super.onStart();
        // The window layout is changed here rather than in onCreateView, so the dialog is full
        // width and docked to the bottom of the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // The transparent system color as background lets only the inflated layout's own drawing
        // show around the sheet.
        int white = ContextCompat.getColor(getActivity(), android.R.color.transparent);
        Drawable newDrawable = new ColorDrawable(white);
        window.setBackgroundDrawable(newDrawable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // The title feature has to be dropped before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Type data comes back later through ShowData, which then fills mGridViewSelectType.
        selectRecordTypePresenter = new SelectRecordTypePresenter(this);
        selectRecordTypePresenter.getTypeData();
        mAllPets = MainActivity.Companion.getPetList();
        // Flags are cleared because the beans are shared with MainActivity and may still be
        // checked from an earlier opening.
        for (int i = 0; i < mAllPets.size(); i++) {
            mAllPets.get(i).setCheck(false);
        }
        mArrayListPetBean = new ArrayList<>();
        mArrayListTypeBean = new ArrayList<>();
        mTimePets = new ArrayList<>();
        mTimePets = getTimeBeans();
        View view = inflater.inflate(R.layout.dialog_select_type_layout, container, false);
        mGridViewAllPets = (MyGridView) view.findViewById(R.id.gridview_select_pet);
        mTextViewRest = (TextView) view.findViewById(R.id.textview_reset);
        mTextViewConfirm = (TextView) view.findViewById(R.id.textview_confirm);
        mTextViewRest.setOnClickListener(this);
        mTextViewConfirm.setOnClickListener(this);
        mGridViewAllTime = (MyGridView) view.findViewById(R.id.gridview_select_time);
        mTextViewTime = (TextView) view.findViewById(R.id.textview_time);
        mGridViewSelectType = (MyGridView) view.findViewById(R.id.gridview_select_record_type);
        mImgeViewGB = (ImageView) view.findViewById(R.id.imave_gb);
        mImgeViewGB.setOnClickListener(this);
        mSelectPetAdapter = new SelectPetAdapter(getContext(), mAllPets);
        mGridViewAllPets.setAdapter(mSelectPetAdapter);
        mSelectTimeAdapter = new SelectTimeAdapter(getContext(), mTimePets);
        mGridViewAllTime.setAdapter(mSelectTimeAdapter);
        // Slides the content up into place.
        startUpAnimation(view);
        // Must run after both adapters exist, because it registers listeners on them.
        initClick();
        return view;
    }

    private void initClick() {
        mSelectPetAdapter.setSelectPetListener(new SelectPetAdapter.SelectPetListener() {
            @Override
            public void select(PetBean petBean, int position) {
                // The "全部宠物" entry is a select-all toggle: if unchecked, every pet including
                // itself is checked and added once to the selection; if checked, every pet is
                // unchecked and removed.
                if ("全部宠物".equals(petBean.getName())) {
                    if (!petBean.isCheck()) {
                        for (int i = 0; i < mAllPets.size(); i++) {
                            mAllPets.get(i).setCheck(true);
                            if (!mArrayListPetBean.contains(mAllPets.get(i))) {
                                mArrayListPetBean.add(mAllPets.get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < mAllPets.size(); i++) {
                            mAllPets.get(i).setCheck(false);
                            mArrayListPetBean.remove(mAllPets.get(i));
                        }
                    }
                    mSelectPetAdapter.setmList(mAllPets);
                } else {
                    // Finds the select-all entry so its state can gate single taps.
                    PetBean allBollean = null;
                    for (int i = 0; i < mAllPets.size(); i++) {
                        if ("全部宠物".equals(mAllPets.get(i).getName())) {
                            allBollean = mAllPets.get(i);
                        }
                    }
                    // Single pets toggle only while select-all is off, so tapping one pet while
                    // all are selected changes nothing.
                    if (!allBollean.isCheck()) {
                        for (int i = 0; i < mAllPets.size(); i++) {
                            // Matches by name and reads the tapped bean's state before toggling:
                            // an unchecked pet becomes checked and is added, and a checked one is
                            // unchecked and removed. Pets sharing a name toggle together.
                            if (mAllPets.get(i).getName().equals(petBean.getName()) && petBean.isCheck()) {
                                mAllPets.get(i).setCheck(false);
                                mArrayListPetBean.remove(mAllPets.get(i));
                            } else if (mAllPets.get(i).getName().equals(petBean.getName()) && !petBean.isCheck()) {
                                mAllPets.get(i).setCheck(true);
                                mArrayListPetBean.add(mAllPets.get(i));
                            }
                        }
                    }
                }
                mSelectPetAdapter.notifyDataSetChanged();
            }
        });
        mSelectTimeAdapter.setSelectTimeListener(new SelectTimeAdapter.SelectTimeListener() {
            @Override
            public void select(TimeBean bean, int position) {
                // The last entry is the custom range. Choosing it unchecks every preset and clears
                // mSelectPetTime until both pickers finish.
                if (position == mTimePets.size() - 1) {
                    mTextViewTime.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mTimePets.size() - 1; i++) {
                        mTimePets.get(i).setCheck(false);
                    }

                    mTimePets.get(mTimePets.size() - 1).setCheck(true);
                    mSelectTimeAdapter.notifyDataSetChanged();
                    mSelectPetTime = null;
                    showDialogTime();
                } else {
                    // A preset hides the custom range text and unchecks the custom entry.
                    mTextViewTime.setVisibility(View.GONE);
                    if (mTimePets.get(mTimePets.size() - 1).isCheck()) {
                        mTimePets.get(mTimePets.size() - 1).setCheck(false);
                    }
                    // Toggles the tapped preset and unchecks all others, so at most one preset is
                    // checked. Tapping the already-checked "最近一周" leaves none checked.
                    for (TimeBean item : mTimePets) {
                        if (item.getName().equals(bean.getName()) && bean.isCheck()) {
                            item.setCheck(false);
                        } else if (item.getName().equals(bean.getName()) && !item.isCheck()) {
                            item.setCheck(true);
                        } else {
                            item.setCheck(false);
                        }
                    }
                    mSelectTimeAdapter.notifyDataSetChanged();
                    // Points mSelectPetTime at the checked preset, or leaves it null if none is checked.
                    mSelectPetTime = null;
                    for (TimeBean item : mTimePets) {
                        if (item.isCheck() && position != mTimePets.size() - 1) {
                            mSelectPetTime = item;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_reset:
                // Clears the flags in all three grids and both selection lists; setmList hands
                // each adapter its list back.
                for (int i = 0; i < mAllPets.size(); i++) {
                    mAllPets.get(i).setCheck(false);
                }
                mSelectPetAdapter.setmList(mAllPets);
                // The type adapter stays null until ShowData has run.
                if (mSelectTypeAdapter != null) {
                    List<TypeBean> list = mSelectTypeAdapter.getmList();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setCheck(false);
                    }
                    mSelectTypeAdapter.setmList(list);
                }
                List<TimeBean> timeBeans = mSelectTimeAdapter.getmList();
                for (int i = 0; i < timeBeans.size(); i++) {
                    timeBeans.get(i).setCheck(false);
                }
                mSelectTimeAdapter.setmList(timeBeans);
                if (mArrayListPetBean != null) {
                    mArrayListPetBean.clear();
                }
                if (mArrayListTypeBean != null) {
                    mArrayListTypeBean.clear();
                }
                mSelectTime = "";
                mSelectPetTime = null;
                break;
            case R.id.textview_confirm:
                // Each of the three choices must be present, checked in order pets, types, time;
                // the first one missing shows its message and stops.
                if (mArrayListPetBean.size() <= 0) {
                    Toast.makeText(getContext(), "请您选择宠物", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mArrayListTypeBean.size() <= 0) {
                    Toast.makeText(getContext(), "请您选择记事类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mSelectPetTime == null) {
                    Toast.makeText(getContext(), "请您选择时间段", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("自定义".equals(mSelectPetTime.getName())) {
                    mSelectTime = mTextViewTime.getText().toString();
                } else {
                    mSelectTime = mSelectPetTime.getDate();
                }
                //宠物id
                StringBuilder stringBuilder = new StringBuilder();
                if (mArrayListPetBean != null) {
                    for (PetBean petBean : mArrayListPetBean) {
                        // Pets whose id is 0 are left out of the id string.
                        if (petBean.getId() != 0) {
                            stringBuilder.append(petBean.getId() + ",");
                        }
                    }
                }
                //记事类型id
                StringBuilder stringBuilderTypo = new StringBuilder();
                if (mArrayListTypeBean != null) {
                    for (TypeBean typeBean : mArrayListTypeBean) {
                        stringBuilderTypo.append(typeBean.getId() + ",");
                    }
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), FilterResultActivity.class);
                // substring drops the trailing comma, so pets 3 and 7 give "3,7".
                intent.putExtra("pet_ids", stringBuilder.substring(0, stringBuilder.length() - 1));
                intent.putExtra("note_types", stringBuilderTypo.substring(0, stringBuilderTypo.length() - 1));
                // A preset sends its own date as start and today as yyyy-MM-dd as end. The custom
                // range sends the two picked dates.
                if (!"自定义".equals(mSelectPetTime.getName())) {
                    intent.putExtra("start", mSelectPetTime.getDate());
                    intent.putExtra("end", DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
                } else {
                    intent.putExtra("start", startTime);
                    intent.putExtra("end", endTime);
                }
                getActivity().startActivity(intent);
                dismiss();
                break;
            case R.id.imave_gb:
                dismiss();
                break;
            default:
                break;

        }
    }


    private void showDialogTime() {
        // Only the start picker opens here; its callback opens the end picker.
        onYearMonthDayTimePicker("start");
    }

    @Override
    public void ShowData(List<TypeBean> list) {
        // A null list leaves the type grid empty.
        if (list == null) {
            return;
        }
        // The adapter is built once, so a later call keeps the first adapter and its list.
        if (mSelectTypeAdapter == null) {
            mSelectTypeAdapter = new SelectTypeAdapter(getContext(), list);
        }
        mGridViewSelectType.setAdapter(mSelectTypeAdapter);
        // Tapping a type flips its flag and adds it to or removes it from mArrayListTypeBean to
        // match.
        mSelectTypeAdapter.setSelectTypeListener(new SelectTypeAdapter.SelectTypeListener() {
            @Override
            public void select(TypeBean typeBean, int position) {
                if (typeBean.isCheck()) {
                    typeBean.setCheck(false);
                    mArrayListTypeBean.remove(typeBean);
                } else {
                    typeBean.setCheck(true);
                    mArrayListTypeBean.add(typeBean);
                }
                mSelectTypeAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 年月日 时间选择器
     *
     * @param type
     */
    public void onYearMonthDayTimePicker(String type) {
        DateTimePicker picker = new DateTimePicker(getActivity());
        // The range ends at today; the start is first set to today, then given as 2016-01-01 by
        // the later call.
        picker.setDateRangeStart(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth(), DateUtil.getCurrentDay());
        picker.setDateRangeEnd(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth(), DateUtil.getCurrentDay());
        picker.setDateRangeStart(2016, 1, 1);
        if ("start".equals(type)) {
            picker.setTitleText("请选择开始时间");
        }
        if ("end".equals(type)) {
            picker.setTitleText("请选择结束时间");
        }
        picker.setTopLineColor(Color.parseColor("#FF5675"));
        picker.setLabelTextColor(Color.parseColor("#FF5675"));
        picker.setDividerColor(Color.parseColor("#FF5675"));
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // A start pick stores startTime and opens the end picker. An end pick stores
                // endTime, shows "start--end" and makes a checked custom TimeBean the selection.
                // Leaving the end picker without a pick keeps mSelectPetTime null.
                if ("start".equals(type)) {
                    startTime = year + "-" + month + "-" + day;
                }
                if ("end".equals(type)) {
                    endTime = year + "-" + month + "-" + day;
                    mTextViewTime.setText(startTime + "--" + endTime);
                    // The bean's date holds the joined range text; confirm sends startTime and
                    // endTime for custom ranges instead.
                    TimeBean timeBean = new TimeBean("自定义", startTime + "--" + endTime, true);
                    mSelectPetTime = timeBean;
                } else {
                    onYearMonthDayTimePicker("end");
                }
            }
        });
        picker.show();
    }

    /**
     * 显示失败
     *
     * @param error
     */
    @Override
    public void ShowDataFailure(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }


    private void startDownAnimation(View view) {

        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f
        );

        translate.setDuration(400);
        translate.setFillAfter(true);
        translate.setFillEnabled(true);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(translate);
    }

    private void startUpAnimation(View view) {

        // Moves from one full own height below to its resting place over 400 ms, and stays there
        // when finished.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );

        translate.setDuration(400);
        translate.setFillAfter(true);
        translate.setFillEnabled(true);
        view.startAnimation(translate);
    }

    /**
     * Six presets, each with the date DateUtil.getOldDate gives for its negative day offset, then
     * "自定义". The time listener treats the last position as custom, so that entry must stay last.
     */
    public ArrayList<TimeBean> getTimeBeans() {
        ArrayList<TimeBean> beans = new ArrayList<>();
        TimeBean timeBean1 = new TimeBean("最近三天", DateUtil.getOldDate(-3), false);
        TimeBean timeBean2 = new TimeBean("最近一周", DateUtil.getOldDate(-7), false);
        TimeBean timeBean3 = new TimeBean("最近两周", DateUtil.getOldDate(-14), false);
        TimeBean timeBean4 = new TimeBean("最近一月", DateUtil.getOldDate(-30), false);
        TimeBean timeBean5 = new TimeBean("最近三月", DateUtil.getOldDate(-90), false);
        TimeBean timeBean6 = new TimeBean("最近一年", DateUtil.getOldDate(-365), false);
        TimeBean timeBean7 = new TimeBean("自定义", "", false);
        beans.add(timeBean1);
        beans.add(timeBean2);
        beans.add(timeBean3);
        beans.add(timeBean4);
        beans.add(timeBean5);
        beans.add(timeBean6);
        beans.add(timeBean7);
        return beans;
    }
}
