/*
 * Fills a month calendar grid, one cell per CalendarDate, and marks days that have daily records.
 * The constructor parses a JSON array of records once. getView binds each cell with its day
 * number, a secondary label and, for days in the shown month, up to three record labels. Recycled
 * cells are first reset to defaults saved at inflation.
 */
package com.selvenor.petalarm.ui.daily_record.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvenor.petalarm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import module.bean.CalendarDate;
import module.bean.DailyRecordListBean;
import module.bean.Lunar;
import module.ext.UtilExtKt;

public class CalendarGridViewAdapter extends android.widget.BaseAdapter {
    private Context context;

    /**
     * Cells in grid order; position indexes straight into it, and getListData hands back this same
     * list.
     */
    private List<CalendarDate> mListData;
    /**
     * Holds the CalendarDate once for each record label drawn; it starts empty and is only changed
     * inside getView.
     */
    private ArrayList<CalendarDate> mDatas;
    /**
     * Records parsed from the constructor's JSON; only the constructor sets it, so changed records
     * need a new adapter.
     */
    private List<DailyRecordListBean> mListRecordData;

    private LayoutInflater mLayoutInflater;

    public CalendarGridViewAdapter(Context context, List<CalendarDate> listData, String s) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mListData = listData;
        mDatas = new ArrayList<>();
        mDatas.clear();
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type at runtime, so Gson builds
        // DailyRecordListBean objects rather than maps.
        mListRecordData = gson.fromJson(s, new TypeToken<ArrayList<DailyRecordListBean>>() {
        }.getType());
    }

    public List<CalendarDate> getListData() {
        return mListData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh cell saves its original background and lunar colours so later binds of the
        // recycled cell can restore them.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_calendar, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            viewHolder.tv_lunar_day = (TextView) convertView.findViewById(R.id.tv_lunar_day);
            viewHolder.mLinearLayoutData = (LinearLayout) convertView.findViewById(R.id.linearlayout_data);
            viewHolder.mLinearLayoutAll = (LinearLayout) convertView.findViewById(R.id.linearlayout_all);
            viewHolder.defaultBackground = viewHolder.mLinearLayoutAll.getBackground();
            viewHolder.defaultLunarColors = viewHolder.tv_lunar_day.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell may still show another date's labels and highlight, so both are
            // reset before this date is drawn.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.mLinearLayoutData.removeAllViews();
            viewHolder.mLinearLayoutAll.setBackground(viewHolder.defaultBackground);
        }
        CalendarDate calendarDate = mListData.get(position);

        viewHolder.tv_day.setText(calendarDate.getSolar().solarDay + "");

        // Secondary label priority: solar term first, then solar festival name, and only when both
        // are empty the lunar day string.
        String holiday = "";
        if (!TextUtils.isEmpty(calendarDate.getSolar().solar24Term)) {
            holiday = calendarDate.getSolar().solar24Term;
        } else if (!TextUtils.isEmpty(calendarDate.getSolar().solarFestivalName)) {
            holiday = calendarDate.getSolar().solarFestivalName;
        } else {
            holiday = Lunar.getChinaDayString(calendarDate.getLunar().lunarDay);
        }
        viewHolder.tv_lunar_day.setText(holiday);

        // Days outside the shown month get grey text in both views; days inside get black numbers
        // and the lunar colours saved at inflation.
        if (mListData.get(position).isInThisMonth()) {
            viewHolder.tv_day.setTextColor(Color.parseColor("#000000"));
            viewHolder.tv_lunar_day.setTextColor(viewHolder.defaultLunarColors);
        } else {
            viewHolder.tv_day.setTextColor(Color.parseColor("#D7D7D7"));
            viewHolder.tv_lunar_day.setTextColor(Color.parseColor("#D7D7D7"));
        }

        Log.e("calendardate--->", calendarDate.getSolar().solarYear + "年" + calendarDate.getSolar().solarMonth + "月" + calendarDate.getSolar().solarDay + "日" + calendarDate.isInThisMonth());

        // mDatas records every date that has had labels added; the cell starts empty on each
        // bind, so this date's entries are dropped first and its labels are added afresh.
        mDatas.removeAll(Collections.singletonList(calendarDate));
        if (!mDatas.contains(calendarDate)) {
            if (mListData.get(position).isInThisMonth()) {
                for (int j = 0; j < mListRecordData.size(); j++) {
                    // happen_date is read by position, as in a YYYY-MM-DD string: year from
                    // characters 0–3, month from 5–6, day from the last two; parseInt drops
                    // leading zeros, so month "07" equals 7.
                    String date = mListRecordData.get(j).getHappen_date();
                    String day = date.substring(date.length() - 2, date.length());
                    String year = date.substring(0, 4);
                    String month = date.substring(5, 7);
                    if (calendarDate.getSolar().solarYear == Integer.parseInt(year) && calendarDate.getSolar().solarMonth == Integer.parseInt(month) &&
                            calendarDate.getSolar().solarDay == Integer.parseInt(day)) {
                        // A matching record highlights the whole cell; if several records match
                        // the same day, each adds its own labels below the previous ones.
                        viewHolder.mLinearLayoutAll.setBackgroundResource(R.drawable.shape_month_calender_item_data_bg);
                        // The i <= 2 bound allows at most three labels: with five details, details
                        // 0 and 1 show their note type names and the third label reads "..."; with
                        // one detail, only one label is added.
                        for (int i = 0; i < mListRecordData.get(j).getDetails().size() && i <= 2; i++) {
                            mDatas.add(calendarDate);
                            TextView textview = new TextView(context);
                            textview.setTextSize(10);
                            textview.setTop(UtilExtKt.dp2px(20f));
                            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // setMargins takes pixels, so these margins are not scaled to screen
                            // density.
                            layoutparams.setMargins(2, 10, 2, 10);
                            textview.setLayoutParams(layoutparams);
                            textview.setTextColor(Color.parseColor("#FFFFFF"));
                            textview.setGravity(Gravity.CENTER);
                            textview.setBackgroundResource(R.drawable.shape_month_calender_item_bg);

                            if (i < 2) {
                                textview.setText(mListRecordData.get(j).getDetails().get(i).getNote_type_name());
                            }
                            if (i == 2) {
                                textview.setText("...");
                            }

                            viewHolder.mLinearLayoutData.addView(textview);
                        }
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Cached views of a cell plus its background and lunar colours from first inflation, used to
     * undo per-date styling on reuse.
     */
    public static class ViewHolder {
        private TextView tv_day;
        private TextView tv_lunar_day;
        private LinearLayout mLinearLayoutData;
        private LinearLayout mLinearLayoutAll;
        private Drawable defaultBackground;
        private ColorStateList defaultLunarColors;
    }
}
