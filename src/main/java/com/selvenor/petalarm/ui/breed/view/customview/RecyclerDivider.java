package com.selvenor.petalarm.ui.breed.view.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider between the items of a linear list: a gap of the given size filled with the
 * background colour, with the drawable drawn in its middle at the given length.
 * For a horizontal list: width is the gap between items, length the divider's height, margin its
 * distance from the list's top edge (and the same for a vertical list, turned).
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int length;
    private final int margin;
    private final Drawable drawable;

    public RecyclerDivider(int color, int width, int length, int margin, Drawable drawable) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.width = width;
        this.length = length;
        this.margin = margin;
        this.drawable = drawable;
    }

    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // No divider after the last item.
        if (adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (isHorizontal(parent)) {
            outRect.set(0, 0, width, 0);
        } else {
            outRect.set(0, 0, 0, width);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        int childCount = parent.getChildCount();
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left, top, right, bottom;
            if (horizontal) {
                left = child.getRight() + params.rightMargin;
                right = left + width;
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                c.drawRect(left, top, right, bottom, paint);
                if (drawable != null) {
                    drawable.setBounds(left, top + margin, right, Math.min(bottom, top + margin + length));
                    drawable.draw(c);
                }
            } else {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + width;
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                c.drawRect(left, top, right, bottom, paint);
                if (drawable != null) {
                    drawable.setBounds(left + margin, top, Math.min(right, left + margin + length), bottom);
                    drawable.draw(c);
                }
            }
        }
    }
}
