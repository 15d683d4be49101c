// Stand-in for the wheel-picker module the project used (not shipped, not served): only the members this app calls.
package wheelpicker.picker;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import wheelpicker.widget.WheelView;

/**
 * Picks a year, month and day (or a year and month) within a range. Months are 1-12; the
 * listener gets the year as four digits and month and day as two ("2024", "03", "05").
 */
public class DatePicker extends WheelPicker {

    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;

    private final int mode;
    // Without a range set: from 1 January ten years back to 31 December ten years ahead.
    private int startYear;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear;
    private int endMonth = 12;
    private int endDay = 31;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int titleImageResource;
    private OnDatePickListener onDatePickListener;
    private OnModeChangeListener onModeChangeListener;

    private final List<Integer> years = new ArrayList<>();
    private final List<Integer> months = new ArrayList<>();
    private final List<Integer> days = new ArrayList<>();
    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        startYear = today.get(Calendar.YEAR) - 10;
        endYear = today.get(Calendar.YEAR) + 10;
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeStart(int year, int month) {
        setRangeStart(year, month, 1);
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setRangeEnd(int year, int month) {
        setRangeEnd(year, month, 31);
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    /**
     * An image shown as the title; with a mode-change listener set, tapping it closes the picker
     * and calls that listener.
     */
    public void setTitleImageResource(int resId) {
        titleImageResource = resId;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        onDatePickListener = listener;
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        onModeChangeListener = listener;
    }

    @Override
    protected View makeTitleView() {
        if (titleImageResource == 0) {
            return null;
        }
        ImageView image = new ImageView(activity);
        image.setImageResource(titleImageResource);
        if (onModeChangeListener != null) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onModeChangeListener.onModeChange();
                }
            });
        }
        return image;
    }

    @Override
    protected void makeCenterView(LinearLayout center) {
        yearView = addWheel(center, "年");
        monthView = addWheel(center, "月");
        dayView = mode == YEAR_MONTH ? null : addWheel(center, "日");

        years.clear();
        for (int y = startYear; y <= endYear; y++) {
            years.add(y);
        }
        yearView.setItems(labels(years, false));
        yearView.setSelectedIndex(indexOf(years, selectedYear));
        fillMonths();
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
        if (dayView != null) {
            dayView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    selectedDay = days.get(index);
                }
            });
        }
    }

    private void fillMonths() {
        selectedYear = years.get(yearView.getSelectedIndex());
        months.clear();
        int first = selectedYear == startYear ? startMonth : 1;
        int last = selectedYear == endYear ? endMonth : 12;
        for (int m = first; m <= last; m++) {
            months.add(m);
        }
        monthView.setItems(labels(months, true));
        monthView.setSelectedIndex(indexOf(months, selectedMonth));
        fillDays();
    }

    private void fillDays() {
        selectedMonth = months.get(monthView.getSelectedIndex());
        if (dayView == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        days.clear();
        int first = selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
        int last = selectedYear == endYear && selectedMonth == endMonth ? Math.min(endDay, monthDays) : monthDays;
        for (int d = first; d <= last; d++) {
            days.add(d);
        }
        dayView.setItems(labels(days, true));
        dayView.setSelectedIndex(indexOf(days, selectedDay));
        selectedDay = days.get(dayView.getSelectedIndex());
    }

    @Override
    protected void onSubmit() {
        String year = String.valueOf(years.get(yearView.getSelectedIndex()));
        String month = twoDigits(months.get(monthView.getSelectedIndex()));
        if (onDatePickListener instanceof OnYearMonthDayPickListener && dayView != null) {
            String day = twoDigits(days.get(dayView.getSelectedIndex()));
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(year, month, day);
        } else if (onDatePickListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) onDatePickListener).onDatePicked(year, month);
        }
    }

    private static List<String> labels(List<Integer> values, boolean twoDigits) {
        List<String> labels = new ArrayList<>();
        for (int value : values) {
            labels.add(twoDigits ? twoDigits(value) : String.valueOf(value));
        }
        return labels;
    }

    /**
     * The index of the value, or of the nearest end of the list when it lies outside.
     */
    private static int indexOf(List<Integer> values, int value) {
        if (values.isEmpty() || value <= values.get(0)) {
            return 0;
        }
        int index = values.indexOf(value);
        return index >= 0 ? index : values.size() - 1;
    }

    public interface OnDatePickListener {
    }

    public abstract static class OnYearMonthDayPickListener implements OnDatePickListener {
        public abstract void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    public interface OnModeChangeListener {
        void onModeChange();
    }
}
