/*
 * Draws a progress bar with a centered text label whose color splits at the progress edge. onDraw
 * clips the canvas to the filled region and then to the rest, drawing the same text once in each
 * with a different color. setText requests a redraw. The color and size setters only show on the
 * next draw.
 */
package module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 可以调整进度文字颜色的进度条
 *
 */
public class TextProgressBar extends ProgressBar {
    protected Rect  clipRect = new Rect();
    protected Paint mPaint   = new Paint() {
        {
            this.setDither(true);
            this.setAntiAlias(true);
            this.setStyle(Paint.Style.FILL);
            // Centered alignment makes the x passed to drawText the middle of the text, so half
            // the width centers it.
            this.setTextAlign(Paint.Align.CENTER);
            this.setTypeface(Typeface.MONOSPACE);
        }
    };
    protected String mText;
    protected int mDefaultColor;
    protected int mCoverColor;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = this.mText;
        int width = this.getWidth();
        int height = this.getHeight();
        float x = width / 2;
        // Moves the baseline by the average of the font's top (negative) and bottom. With top -30,
        // bottom 8 and height 100, y is 50 + 11 = 61.
        float y = height / 2 - (mPaint.getFontMetrics().top + mPaint.getFontMetrics().bottom) / 2;

        // 剪裁覆盖进度的区域，绘制覆盖部分颜色
        canvas.save();
        // Integer math gives the filled width, so progress 30 of 100 on a 200 px view clips to
        // 0–60.
        clipRect.set(0, 0, getProgress() * width / getMax(), height);
        canvas.clipRect(clipRect);
        mPaint.setColor(this.mCoverColor);
        canvas.drawText(text, x, y, mPaint);
        canvas.restore();

        // 剪裁没有覆盖进度的区域，绘制默认颜色
        canvas.save();
        // The second region starts exactly where the filled one ended, so the two draws meet
        // without overlap.
        clipRect.left = clipRect.right;
        clipRect.right = width;
        canvas.clipRect(clipRect);
        mPaint.setColor(this.mDefaultColor);
        canvas.drawText(text, x, y, mPaint);
        canvas.restore();
    }

    public void setText(String text) {
        this.mText = text;
        invalidate();
    }

    /**
     * 设置覆盖进度的文本颜色和没有覆盖进度的文本颜色
     *
     * @param defaultColor 默认的文本颜色
     * @param coverColor   覆盖进度的文本颜色
     */
    public void setTextColor(int defaultColor, int coverColor) {
        this.mDefaultColor = defaultColor;
        this.mCoverColor = coverColor;
    }

    public void setTextSize(int textSize) {
        mPaint.setTextSize(textSize);
    }
}
