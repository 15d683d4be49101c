/*
 * Draws a rounded bar from the left padding edge whose length is the padded width times the
 * clamped progress; each setter triggers a redraw.
 */
package com.selvenor.petalarm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled from the left by progress (0 to 1) in one colour, with rounded ends.
 */
public class HorizontalProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private float radius;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default bar colour until setColor is called; radius starts at 0, giving square corners.
        paint.setColor(0xFFFF5675);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Values outside 0 to 1 are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 300 with 10 px padding on each side and progress 0.5 gives a 140 px bar.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight()) * progress;
        if (width <= 0f) {
            // Zero progress, or no room inside the padding, draws nothing.
            return;
        }
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight() - getPaddingBottom());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
