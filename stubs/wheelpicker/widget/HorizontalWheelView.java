// Stand-in for the wheel-picker module the project used (not shipped, not served): only the members this app calls.
package wheelpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal wheel of text items with the selected one in the middle. Dragging it, or tapping an
 * item, selects the item that lands in the middle and tells the listener.
 */
public class HorizontalWheelView extends View {

    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int textSize;
    private int selectedTextSize;
    private float intervalFactor = 1.2f;
    private OnWheelItemSelectedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float dragOffset;
    private boolean dragging;

    public HorizontalWheelView(Context context) {
        this(context, null);
    }

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        selectedTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<String>();
        selectedIndex = Math.max(0, Math.min(selectedIndex, this.items.size() - 1));
        requestLayout();
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = clamp(selectedIndex);
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        invalidate();
    }

    /**
     * Text size in pixels.
     */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        requestLayout();
        invalidate();
    }

    /**
     * Text size of the selected item in pixels.
     */
    public int getSelectedTextSize() {
        return selectedTextSize;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Distance between item centres as a multiple of the widest item's width.
     */
    public float getIntervalFactor() {
        return intervalFactor;
    }

    public void setIntervalFactor(float intervalFactor) {
        this.intervalFactor = intervalFactor;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private float itemSpacing() {
        paint.setTextSize(Math.max(textSize, selectedTextSize));
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, paint.measureText(item));
        }
        return widest > 0 ? widest * intervalFactor : Math.max(1, selectedTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = Math.max(textSize, selectedTextSize) * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float spacing = itemSpacing();
        float center = getWidth() / 2f + dragOffset;
        float middleY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < items.size(); i++) {
            boolean selected = i == selectedIndex;
            paint.setTextSize(selected ? selectedTextSize : textSize);
            paint.setColor(selected ? selectedTextColor : textColor);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = middleY - (fm.ascent + fm.descent) / 2;
            canvas.drawText(items.get(i), center + (i - selectedIndex) * spacing, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                dragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (dragging || Math.abs(dx) > touchSlop) {
                    dragging = true;
                    dragOffset = dx;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                float spacing = itemSpacing();
                int target;
                if (dragging) {
                    target = selectedIndex + Math.round(-dragOffset / spacing);
                } else {
                    target = selectedIndex + Math.round((event.getX() - getWidth() / 2f) / spacing);
                    performClick();
                }
                dragging = false;
                dragOffset = 0;
                select(clamp(target));
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void select(int index) {
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        invalidate();
        if (changed && listener != null) {
            listener.onWheelItemSelected(index);
        }
    }

    public interface OnWheelItemSelectedListener {
        void onWheelItemSelected(int index);
    }
}
