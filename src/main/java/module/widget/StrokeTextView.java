/*
 * Renders the text view's glyphs as outlines rather than solid fill, by switching the view's own
 * paint to stroke style right before each draw.
 */
package module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The style change stays on the view's paint. Stroke width follows text size, so 40 px text
     * gives an 8 px outline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 获取画笔
        TextPaint mTextPaint = getPaint();
        // 设置为描边样式
        mTextPaint.setStyle(Paint.Style.STROKE);
        // 该方法即为设置描边的粗细
        mTextPaint.setStrokeWidth(mTextPaint.getTextSize() / 5);
        super.onDraw(canvas); // 画笔设置完成后再绘制文本
    }

}
