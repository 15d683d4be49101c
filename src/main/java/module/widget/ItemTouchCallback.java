/*
 * Base ItemTouchHelper callback for reordering by drag only, with swiping turned off. Drag
 * directions follow the RecyclerView's layout manager. Because long-press drag is disabled, a drag
 * has to be started explicitly through ItemTouchHelper.startDrag. Subclasses still supply onMove.
 */
package module.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemTouchCallback extends ItemTouchHelper.Callback {
    public static final int FLAG_VERTICAL = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    public static final int FLAG_HORIZONTAL = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

    /**
     * Subclasses override this to block dragging; returning false yields zero drag flags, so no
     * item can move.
     */
    public boolean isDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!isDragEnabled()) {
            dragFlags = 0;
        } else if (layoutManager instanceof GridLayoutManager) {
            dragFlags = FLAG_VERTICAL | FLAG_HORIZONTAL;
        } else if (layoutManager instanceof LinearLayoutManager) {
            dragFlags = ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL
                    ? FLAG_VERTICAL : FLAG_HORIZONTAL;
        } else {
            dragFlags = FLAG_VERTICAL | FLAG_HORIZONTAL;
        }
        // With no swipe flags, onSwiped is never reached, which is why its body is empty.
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Every target is accepted as a drop position.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}
}
