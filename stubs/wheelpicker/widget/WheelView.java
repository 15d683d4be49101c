// Stand-in for the wheel-picker module the project used (not shipped, not served): only the members this app calls.
package wheelpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A vertical wheel of text items, one of them selected, built on the platform's NumberPicker.
 */
public class WheelView extends NumberPicker {

    private boolean cycleDisable;
    private int dividerColor;
    private final Paint dividerPaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setMinValue(0);
        setMaxValue(0);
    }

    /**
     * true stops the wheel from running round from its last item to its first.
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
        setWrapSelectorWheel(!cycleDisable);
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The platform's own divider lines are replaced by lines in this colour (onDraw).
            setSelectionDividerHeight(0);
        }
        invalidate();
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int sp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        }
    }

    public void setItems(List<String> items) {
        setDisplayedValues(null);
        setMinValue(0);
        if (items.isEmpty()) {
            setMaxValue(0);
            setDisplayedValues(new String[]{""});
        } else {
            setMaxValue(items.size() - 1);
            setDisplayedValues(items.toArray(new String[0]));
        }
        setWrapSelectorWheel(!cycleDisable);
    }

    public int getSelectedIndex() {
        return getValue();
    }

    public void setSelectedIndex(int index) {
        setValue(index);
    }

    public void setOnItemSelectListener(final OnItemSelectListener listener) {
        if (listener == null) {
            setOnValueChangedListener(null);
            return;
        }
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onSelected(newVal);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerColor != 0) {
            float density = getResources().getDisplayMetrics().density;
            float distance = 48 * density;
            float top = (getHeight() - distance) / 2;
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(Math.max(1f, density));
            canvas.drawLine(0, top, getWidth(), top, dividerPaint);
            canvas.drawLine(0, top + distance, getWidth(), top + distance, dividerPaint);
        }
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }
}
