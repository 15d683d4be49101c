package module.widget.drag_list_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be reordered by dragging while dragging is enabled: a long press
 * picks a row up, moving the finger carries it over the other rows, and lifting the finger drops
 * it. The order is written into the adapter's list.
 */
public class DragListView extends ListView {
    private boolean canDrag = false;
    private boolean dragging = false;
    private int dragPosition = INVALID_POSITION;

    public DragListView(Context context) {
        super(context);
        init();
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!canDrag || !(getAdapter() instanceof DragListViewAdapter)) {
                    return false;
                }
                dragging = true;
                dragPosition = position;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    /**
     * Dragging is off until this enables it; turning it off ends a drag in progress.
     */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        if (!canDrag) {
            stopDrag();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != dragPosition) {
                    ((DragListViewAdapter<?>) getAdapter()).move(dragPosition, target);
                    dragPosition = target;
                    markDragged();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
            default:
                return true;
        }
    }

    /**
     * After the move the adapter redraws; the row now at dragPosition is the dragged one.
     */
    private void markDragged() {
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragPosition && dragging ? 0.5f : 1f);
                }
            }
        });
    }

    private void stopDrag() {
        dragging = false;
        dragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
    }
}
