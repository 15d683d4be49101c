/*
 * Builds a bottom dialog entirely in code and keeps its five wheels inside an inclusive date
 * range. Callers set the range, texts, colours and listener before show(); show creates the views,
 * then initWheels fills the wheels and hooks year and month changes, so that fillMonths rebuilds
 * the month list for the selected year and fillDays rebuilds the day list for the selected month.
 * The selected* fields keep the last choice so that a rebuilt wheel can hold on to it, moved to
 * the nearest end of the new list when it falls outside. Confirm reads the wheels' indexes, not
 * the fields, and passes zero-padded text to the listener.
 */
package com.selvenor.petalarm.ui.daily_record.view.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import wheelpicker.framework.util.ConvertUtils;
import wheelpicker.widget.WheelView;

/**
 * Bottom dialog with year, month, day, hour and minute wheels. The date range is inclusive;
 * months are 1 to 12. Confirm reports the year as four digits and the rest as two ("2024",
 * "03", "05", "09", "30").
 */
public class DateTimePicker {

    private final Activity activity;
    private Dialog dialog;
    private String titleText = "";
    private int topLineColor = Color.parseColor("#DDDDDD");
    private int labelTextColor = Color.BLACK;
    private int dividerColor;
    private OnYearMonthDayTimePickListener onDateTimePickListener;

    /**
     * Range bounds, both ends inclusive, with months from 1 to 12; the start day and end day apply
     * only in the start month and the end month.
     */
    private int startYear;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear;
    private int endMonth = 12;
    private int endDay = 31;
    /**
     * Last chosen values, starting at the current date and time; selectedHour and selectedMinute
     * are read only once, as the starting indexes of their wheels.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;

    /**
     * Values behind each wheel's items in the same order, so a wheel index maps straight to a
     * value.
     */
    private final List<Integer> years = new ArrayList<>();
    private final List<Integer> months = new ArrayList<>();
    private final List<Integer> days = new ArrayList<>();
    private WheelView yearView, monthView, dayView, hourView, minuteView;

    /**
     * The default range is ten years either side of the current year.
     */
    public DateTimePicker(Activity activity) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        startYear = now.get(Calendar.YEAR) - 10;
        endYear = now.get(Calendar.YEAR) + 10;
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    /**
     * Read only when the wheels are filled, so it has to be set before show().
     */
    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        onDateTimePickListener = listener;
    }

    /**
     * Each call builds new views and a new Dialog, which then becomes the one that dismiss()
     * closes.
     */
    public void show() {
        int padding = ConvertUtils.toPx(activity, 12);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        View topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        TextView cancel = makeText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        header.addView(cancel);
        TextView title = makeText(titleText);
        title.setGravity(Gravity.CENTER);
        // Zero width with weight 1 makes the title take the space between the two side texts and
        // centre in it.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = makeText("确定");
        confirm.setTextColor(labelTextColor);
        // Confirm submits before it dismisses; the left text only dismisses.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
                dismiss();
            }
        });
        header.addView(confirm);
        root.addView(header);

        LinearLayout center = new LinearLayout(activity);
        center.setGravity(Gravity.CENTER);
        center.setPadding(padding, 0, padding, padding);
        yearView = addWheel(center, "年");
        monthView = addWheel(center, "月");
        dayView = addWheel(center, "日");
        hourView = addWheel(center, "时");
        minuteView = addWheel(center, "分");
        root.addView(center);
        // initWheels runs only after all five wheels exist, because fillMonths and fillDays read
        // the wheels' selected indexes.
        initWheels();

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // getWindow can return null; the bottom gravity and full width are then skipped.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initWheels() {
        years.clear();
        // Inclusive loop: the default range of the current year plus or minus 10 gives 21 entries.
        for (int y = startYear; y <= endYear; y++) {
            years.add(y);
        }
        yearView.setItems(labels(years, false));
        // indexOf puts a selected year outside the range on the nearest end of the list.
        yearView.setSelectedIndex(indexOf(years, selectedYear));
        // fillMonths also fills the days, so this one call sets up both dependent wheels.
        fillMonths();
        List<Integer> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(h);
        }
        hourView.setItems(labels(hours, true));
        // Hours 0 to 23 and minutes 0 to 59 start at index 0, so each value is also its own index;
        // these wheels need no value list, and submit reads their indexes directly.
        hourView.setSelectedIndex(selectedHour);
        List<Integer> minutes = new ArrayList<>();
        for (int m = 0; m < 60; m++) {
            minutes.add(m);
        }
        minuteView.setItems(labels(minutes, true));
        minuteView.setSelectedIndex(selectedMinute);

        // A year change rebuilds months and days, a month change rebuilds days, and a day change
        // only records the day.
        yearView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedYear = years.get(index);
                fillMonths();
            }
        });
        monthView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedMonth = months.get(index);
                fillDays();
            }
        });
        dayView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedDay = days.get(index);
            }
        });
    }

    /**
     * The months of the selected year that lie in the range.
     */
    private void fillMonths() {
        // Read back from the wheel so that a selectedYear outside the range is replaced by the
        // year indexOf moved it to.
        selectedYear = years.get(yearView.getSelectedIndex());
        months.clear();
        // Only the boundary years are cut: with start month 5 and end month 3, the start year
        // offers 05 to 12, the end year 01 to 03 and any year between 01 to 12; when the start and
        // end years are the same, both cuts apply.
        int first = selectedYear == startYear ? startMonth : 1;
        int last = selectedYear == endYear ? endMonth : 12;
        for (int m = first; m <= last; m++) {
            months.add(m);
        }
        monthView.setItems(labels(months, true));
        // A month missing from the new list moves to an end: month 2 against 5 to 12 selects 5,
        // and month 12 against 1 to 3 selects 3.
        monthView.setSelectedIndex(indexOf(months, selectedMonth));
        fillDays();
    }

    private void fillDays() {
        selectedMonth = months.get(monthView.getSelectedIndex());
        Calendar calendar = Calendar.getInstance();
        // clear() drops the leftover time fields, so getActualMaximum sees exactly the chosen
        // month; Calendar months are zero-based, hence the - 1. Year 2024 with month 2 gives 29
        // days.
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        days.clear();
        int first = selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
        // Math.min keeps an end day of 31 from running past a shorter end month.
        int last = selectedYear == endYear && selectedMonth == endMonth ? Math.min(endDay, monthDays) : monthDays;
        for (int d = first; d <= last; d++) {
            days.add(d);
        }
        dayView.setItems(labels(days, true));
        dayView.setSelectedIndex(indexOf(days, selectedDay));
        // Read back so that selectedDay holds the clamped day: a day of 31 carried into a 30-day
        // month becomes 30.
        selectedDay = days.get(dayView.getSelectedIndex());
    }

    private void submit() {
        // With no listener, confirm only closes the dialog.
        if (onDateTimePickListener == null) {
            return;
        }
        // The values come from the wheels' current indexes, so the result matches what the wheels
        // show, including hour and minute, which have no fields.
        onDateTimePickListener.onDateTimePicked(
                String.valueOf(years.get(yearView.getSelectedIndex())),
                twoDigits(months.get(monthView.getSelectedIndex())),
                twoDigits(days.get(dayView.getSelectedIndex())),
                twoDigits(hourView.getSelectedIndex()),
                twoDigits(minuteView.getSelectedIndex()));
    }

    /**
     * Each wheel takes an equal share of the row (zero width, weight 1) and is followed by its
     * label; cycling is turned off so the lists stop at their ends.
     */
    private WheelView addWheel(LinearLayout row, String label) {
        WheelView wheel = new WheelView(activity);
        wheel.setCycleDisable(true);
        // A dividerColor of 0 counts as unset and leaves the wheel's own divider colour.
        if (dividerColor != 0) {
            wheel.setDividerColor(dividerColor);
        }
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView text = makeText(label);
        text.setTextColor(labelTextColor);
        row.addView(text);
        return wheel;
    }

    private TextView makeText(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    /**
     * Months, days, hours and minutes are padded with twoDigits; years are left as they are.
     */
    private static List<String> labels(List<Integer> values, boolean twoDigits) {
        List<String> labels = new ArrayList<>();
        for (int value : values) {
            labels.add(twoDigits ? twoDigits(value) : String.valueOf(value));
        }
        return labels;
    }

    private static String twoDigits(int value) {
        // Only values below 10 get a leading zero: 5 gives 05, and 12 stays 12.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * The index of the value, or of the nearest end of the list when it lies outside.
     */
    private static int indexOf(List<Integer> values, int value) {
        // For the list 5 to 12: 3 gives 0, 7 gives 2 and 14 gives 7; an empty list also gives 0.
        if (values.isEmpty() || value <= values.get(0)) {
            return 0;
        }
        int index = values.indexOf(value);
        return index >= 0 ? index : values.size() - 1;
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
