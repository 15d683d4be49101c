/*
 * Draws straight onto the canvas from three parallel lists that setData copies and keys by index.
 * onDraw splits the content width into equal slots and reserves one text line at the bottom for
 * titles. initBarChart should run before the first draw: without it the titles keep Paint's
 * default colour, size and left alignment, and barRadius stays 0, so the bars have square corners.
 */
package com.selvenor.petalarm.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart: one bar per entry, in entry order, scaled to the largest value, with its title
 * below it. Bar i takes colors[i] when given, else the default colour.
 */
public class MyBarChart extends View {

    private static final int DEFAULT_COLOR = Color.parseColor("#FF5675");

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single rectangle is reused for every bar, so onDraw allocates nothing per bar.
     */
    private final RectF bar = new RectF();
    private final List<BarEntry> entries = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private float barRadius;

    public MyBarChart(Context context) {
        this(context, null);
    }

    public MyBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the text size and bar corners from the screen density.
     */
    public void initBarChart() {
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        barRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    /**
     * The lists are copied, so later changes to the caller's lists do not show until setData runs
     * again. A null list throws on addAll.
     */
    public void setData(ArrayList<BarEntry> entries, ArrayList<String> titles, ArrayList<Integer> colors) {
        this.entries.clear();
        this.entries.addAll(entries);
        this.titles.clear();
        this.titles.addAll(titles);
        this.colors.clear();
        this.colors.addAll(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no entries there is no slot width to divide by, so nothing is drawn.
        if (entries.isEmpty()) {
            return;
        }
        // max starts at 0, so if every value is zero or negative it stays 0 and no bar is drawn.
        float max = 0f;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.getY());
        }
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float textHeight = textPaint.getFontSpacing();
        // Bars end one text line above the bottom padding, which leaves room for the titles.
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        float top = getPaddingTop();
        // Example: 300 px of content and 4 entries give 75 px slots and 37.5 px bars, and bar 2 is
        // centred at left + 187.5.
        float slot = width / entries.size();
        float barWidth = slot * 0.5f;
        for (int i = 0; i < entries.size(); i++) {
            float centerX = left + slot * i + slot / 2f;
            float value = entries.get(i).getY();
            if (max > 0f && value > 0f) {
                // Height scales linearly: with bottom - top = 200 and max 50, a value of 25 gives
                // barTop = bottom - 100, half the chart height.
                float barTop = bottom - (bottom - top) * value / max;
                bar.set(centerX - barWidth / 2f, barTop, centerX + barWidth / 2f, bottom);
                // Missing colours fall back to DEFAULT_COLOR, so colors may be shorter than
                // entries.
                barPaint.setColor(i < colors.size() ? colors.get(i) : DEFAULT_COLOR);
                canvas.drawRoundRect(bar, barRadius, barRadius, barPaint);
            }
            if (i < titles.size()) {
                // The baseline is bottom + textHeight minus the descent, so descenders end inside
                // the reserved text line.
                canvas.drawText(titles.get(i), centerX, bottom + textHeight - textPaint.descent(), textPaint);
            }
        }
    }
}
