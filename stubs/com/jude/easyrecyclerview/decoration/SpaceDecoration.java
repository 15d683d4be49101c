// Stand-in for the EasyRecyclerView library (not served by any registry): only the members this app calls.
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Puts space px between items and along the edges. In a grid the columns share the space so every
 * column keeps the same width; a linear list gets the space between and around its rows (or
 * columns); any other layout manager gets it to the right of and below each item.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = 1;
        int spanIndex = 0;
        int orientation = RecyclerView.VERTICAL;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            spanCount = grid.getSpanCount();
            orientation = grid.getOrientation();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = grid.getSpanSizeLookup().getSpanIndex(position, spanCount);
            if (lp.getSpanSize() == spanCount) {
                spanIndex = 0;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            spanCount = staggered.getSpanCount();
            orientation = staggered.getOrientation();
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = lp.isFullSpan() ? 0 : lp.getSpanIndex();
        } else if (layoutManager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        } else {
            outRect.set(0, 0, space, space);
            return;
        }
        // Each of the spanCount columns gets (spanCount + 1) * space / spanCount of edge and gap.
        int start = space - spanIndex * space / spanCount;
        int end = (spanIndex + 1) * space / spanCount;
        int before = position < spanCount ? space : 0;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(start, before, end, space);
        } else {
            outRect.set(before, start, space, end);
        }
    }
}
