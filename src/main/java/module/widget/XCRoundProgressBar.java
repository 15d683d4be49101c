/*
 * Draws a full faint ring and, over it, an arc in the primary colour whose sweep is proportional
 * to progress. setProgress clamps the value and requests a redraw. onDraw fits the largest square
 * inside the padding, centres it, and draws both arcs on the same oval.
 */
package module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selvenor.petalarm.R;

import module.util.DimenUtil;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 100.
 */
public class XCRoundProgressBar extends View {
    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;

    public XCRoundProgressBar(Context context) {
        this(context, null);
    }

    public XCRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = DimenUtil.dp2px(context, 4);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps extend each end of the arc past its sweep by half the stroke width.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // The stroke is centred on the oval's outline, so insetting by half the stroke keeps it
        // inside the square. With a 100px square and an 8px stroke, the oval runs from 4 to 96.
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starting at -90 puts the start at the top, since 0 degrees points right, and a positive
        // sweep runs clockwise. Progress 25 gives 360 * 25 / 100 = 90 degrees, a quarter ring
        // ending at the right.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
