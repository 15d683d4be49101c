// Stand-in for the haibin CalendarView library (not served by any registry): only the members this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A month grid: a week bar (Sunday first) and six rows of days, days of the neighbouring months
 * greyed. A tap selects a day (a tap on a greyed day moves to its month); a horizontal fling
 * moves one month and selects its first day, or today in the current month. Days given to
 * setSchemeDate carry a dot in their scheme colour (red when none is set). Months are 1-based in
 * all callbacks.
 */
public class CalendarView extends View {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;
    private static final int SCHEME_COLOR = 0xFFE52019;
    private static final int SELECTED_COLOR = 0xFF46C8B6;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final float density;
    private final Set<Calendar> schemeDates = new HashSet<>();
    private final Map<Calendar, Integer> schemeColors = new HashMap<>();

    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private final Calendar today;

    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar c = dayAt(e.getX(), e.getY());
                if (c == null) {
                    return false;
                }
                if (c.getYear() != shownYear || c.getMonth() != shownMonth) {
                    showMonth(c.getYear(), c.getMonth(), c);
                    notifySelected(true);
                } else {
                    selected = c;
                    invalidate();
                    notifySelected(true);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a fling that is mostly horizontal turns the month here, and it turns at
                // once. The library pages months in a ViewPager, so a slow horizontal drag past
                // the middle also turns the page there, with a sliding animation.
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                moveMonth(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    /** Told of each newly selected day; today is selected at first, without a call. */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** Replaces every marked day with the given ones. */
    public void setSchemeDate(List<Calendar> dates) {
        schemeDates.clear();
        schemeColors.clear();
        if (dates != null) {
            for (Calendar c : dates) {
                if (c != null && c.hasScheme()) {
                    schemeDates.add(c);
                    schemeColors.put(c, c.getSchemeColor() != 0 ? c.getSchemeColor() : SCHEME_COLOR);
                }
            }
        }
        invalidate();
    }

    private void moveMonth(int delta) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        c.add(java.util.Calendar.MONTH, delta);
        int y = c.get(java.util.Calendar.YEAR);
        int m = c.get(java.util.Calendar.MONTH) + 1;
        Calendar sel = (y == today.getYear() && m == today.getMonth()) ? today : day(y, m, 1);
        showMonth(y, m, sel);
        notifySelected(false);
    }

    private void showMonth(int year, int month, Calendar sel) {
        shownYear = year;
        shownMonth = month;
        selected = sel;
        invalidate();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void notifySelected(boolean isClick) {
        if (dateSelectedListener != null) {
            Calendar c = day(selected.getYear(), selected.getMonth(), selected.getDay());
            dateSelectedListener.onDateSelected(c, isClick);
        }
    }

    private static Calendar day(int y, int m, int d) {
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        return c;
    }

    /** The day drawn in grid cell index (0..41) of the shown month. */
    private Calendar cellDay(int index) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        c.add(java.util.Calendar.DAY_OF_MONTH, index - lead);
        return day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private float weekBarHeight() {
        return 40 * density;
    }

    private float rowHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom() - weekBarHeight()) / ROWS;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    private Calendar dayAt(float x, float y) {
        float top = getPaddingTop() + weekBarHeight();
        if (y < top || x < getPaddingLeft() || x >= getWidth() - getPaddingRight()) {
            return null;
        }
        int col = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - top) / rowHeight());
        if (col < 0 || col > 6 || row < 0 || row >= ROWS) {
            return null;
        }
        return cellDay(row * 7 + col);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int wanted = (int) (weekBarHeight() + ROWS * 46 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = cellWidth();
        float rh = rowHeight();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2;

        textPaint.setColor(Color.GRAY);
        float weekCenter = top + weekBarHeight() / 2;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], left + cw * (i + 0.5f), weekCenter + textOffset, textPaint);
        }

        float gridTop = top + weekBarHeight();
        float radius = Math.min(cw, rh) * 0.4f;
        for (int i = 0; i < ROWS * 7; i++) {
            Calendar c = cellDay(i);
            float cx = left + cw * (i % 7 + 0.5f);
            float cy = gridTop + rh * (i / 7 + 0.5f);
            boolean inMonth = c.getYear() == shownYear && c.getMonth() == shownMonth;
            boolean isSelected = inMonth && c.equals(selected);
            if (isSelected) {
                fillPaint.setColor(SELECTED_COLOR);
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            if (isSelected) {
                textPaint.setColor(Color.WHITE);
            } else if (!inMonth) {
                textPaint.setColor(Color.LTGRAY);
            } else if (c.equals(today)) {
                textPaint.setColor(SELECTED_COLOR);
            } else {
                textPaint.setColor(Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(c.getDay()), cx, cy + textOffset, textPaint);
            if (inMonth && schemeDates.contains(c)) {
                fillPaint.setColor(isSelected ? Color.WHITE : schemeColors.get(c));
                canvas.drawCircle(cx, cy + radius * 0.7f, 2.5f * density, fillPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
