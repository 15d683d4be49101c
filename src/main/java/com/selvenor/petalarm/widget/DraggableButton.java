/*
 * Moves the button by its translation while the finger drags, and sends a click only when the
 * finger lifts without having gone past the touch slop. onTouchEvent records finger and
 * translation at the press, switches to dragging once the finger has gone far enough, and hands
 * each new position to moveTo.
 */
package com.selvenor.petalarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating button the user can drag anywhere inside its parent. A touch that does not move
 * past the touch slop is a plain click.
 */
public class DraggableButton extends AppCompatImageView {

    private final int touchSlop;
    /**
     * Screen coordinates at the press; raw values are used because the view itself moves under the
     * finger, which would shift view-relative coordinates.
     */
    private float downRawX, downRawY;
    /**
     * Translation at the press; each move adds the total finger offset to these, so the position
     * does not drift from summed small steps.
     */
    private float downTranslationX, downTranslationY;
    private boolean isDragging;

    public DraggableButton(Context context) {
        this(context, null);
    }

    public DraggableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = getTranslationX();
                downTranslationY = getTranslationY();
                isDragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example with a slop of 24 px: an offset of (10, 20) is about 22.4 px and stays a
                // press; (20, 20) is about 28.3 px and starts the drag, which then lasts until the
                // finger lifts.
                if (!isDragging && Math.hypot(dx, dy) > touchSlop) {
                    isDragging = true;
                    setPressed(false);
                }
                if (isDragging) {
                    moveTo(downTranslationX + dx, downTranslationY + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!isDragging) {
                    performClick();
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                isDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Keeps the whole button inside the parent's bounds.
     */
    private void moveTo(float translationX, float translationY) {
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Bounds keep left plus translation at or above 0 and right plus translation within
            // the parent; with a parent 1080 wide, left 900 and right 1000 the range is -900 to
            // 80, so a request of 200 becomes 80.
            float minX = -getLeft();
            float maxX = parent.getWidth() - getRight();
            float minY = -getTop();
            float maxY = parent.getHeight() - getBottom();
            translationX = Math.max(minX, Math.min(maxX, translationX));
            translationY = Math.max(minY, Math.min(maxY, translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
