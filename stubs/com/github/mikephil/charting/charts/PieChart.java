// Stand-in for the MPAndroidChart library (not served by any registry): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * A pie or ring chart drawn with plain Canvas arcs: each slice sweeps value / sum of 360 degrees,
 * starting at rotationAngle (270 = top) and going clockwise. holeRadius and
 * transparentCircleRadius are percent of the pie radius; centerText is drawn in the hole. Entry
 * labels, values, the legend and the description are drawn while enabled. While rotation is
 * enabled a drag turns the pie. No animation.
 */
public class PieChart extends View {
    private PieData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawHole = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSizeDp = 12f;
    private Highlight[] highlights;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private float touchStartAngle;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        highlights = null;
        invalidate();
    }

    /** Highlights the given slices (moved outward by the data set's selectionShift); null clears. */
    public void highlightValues(Highlight[] highs) {
        highlights = highs;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** Size in dp. */
    public void setCenterTextSize(float size) {
        centerTextSizeDp = size;
    }

    private boolean isHighlighted(int index) {
        if (highlights == null) {
            return false;
        }
        for (Highlight h : highlights) {
            if (h != null && (int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    private float legendHeight() {
        return legend.isEnabled() ? 24 * density : 0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int wanted = (int) (200 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - left - getPaddingRight();
        float h = getHeight() - top - getPaddingBottom() - legendHeight();
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getEntries().isEmpty()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(12 * density);
            canvas.drawText("No chart data available.", left + w / 2, top + h / 2, textPaint);
            return;
        }
        float shift = set.getSelectionShift() * density;
        float radius = Math.max(0f, Math.min(w, h) / 2 - shift);
        float cx = left + w / 2;
        float cy = top + h / 2;
        List<PieEntry> entries = set.getEntries();
        float sum = set.getYValueSum();

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sum == 0f ? 0f : Math.abs(entries.get(i).getValue()) / sum * 360f;
            float offX = 0f;
            float offY = 0f;
            if (isHighlighted(i)) {
                double mid = Math.toRadians(angle + sweep / 2);
                offX = (float) (Math.cos(mid) * shift);
                offY = (float) (Math.sin(mid) * shift);
            }
            slicePaint.setColor(set.getColor(i));
            oval.set(cx - radius + offX, cy - radius + offY, cx + radius + offX, cy + radius + offY);
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }

        float holeR = drawHole ? radius * holeRadius / 100f : 0f;
        if (drawHole) {
            slicePaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, slicePaint);
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeR, slicePaint);
        }

        // Labels and values sit halfway across the ring (or at 2/3 of a full pie).
        float labelR = drawHole ? (radius + holeR) / 2 : radius * 0.66f;
        textPaint.setTextSize(13 * density);
        textPaint.setColor(Color.WHITE);
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = sum == 0f ? 0f : Math.abs(e.getValue()) / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) Math.cos(mid) * labelR;
            float y = cy + (float) Math.sin(mid) * labelR;
            if (drawEntryLabels && e.getLabel() != null) {
                canvas.drawText(e.getLabel(), x, y, textPaint);
                y += textPaint.getTextSize();
            }
            if (set.isDrawValuesEnabled()) {
                // Values are printed with String.valueOf, so a value of 12 shows as "12.0". The
                // library formats values through the data set's value formatter instead.
                canvas.drawText(String.valueOf(e.getValue()), x, y, textPaint);
            }
            angle += sweep;
        }

        if (drawHole && centerText.length() > 0) {
            textPaint.setColor(centerTextColor);
            textPaint.setTextSize(centerTextSizeDp * density);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(centerText.toString(), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }

        if (legend.isEnabled()) {
            drawLegend(canvas, set, left, top + h, w);
        }
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(8 * density);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 5 * density,
                    getHeight() - getPaddingBottom() - 5 * density, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private void drawLegend(Canvas canvas, PieDataSet set, float left, float top, float width) {
        float box = 8 * density;
        float x = left + 5 * density;
        float y = top + legendHeight() / 2;
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        List<PieEntry> entries = set.getEntries();
        for (int i = 0; i < entries.size() && x < left + width; i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, y - box / 2, x + box, y + box / 2, slicePaint);
            x += box + 4 * density;
            String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            canvas.drawText(label, x, y + textPaint.getTextSize() / 3, textPaint);
            x += textPaint.measureText(label) + 10 * density;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float angleOf(float x, float y) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight()) / 2f;
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap never highlights a slice in this stub, and the pie stops turning as soon as the
        // finger lifts. The library highlights the tapped slice by default and, after a fling,
        // keeps the pie turning with deceleration.
        if (!rotationEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartAngle = angleOf(event.getX(), event.getY()) - rotationAngle;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                rotationAngle = (angleOf(event.getX(), event.getY()) - touchStartAngle + 360f) % 360f;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
