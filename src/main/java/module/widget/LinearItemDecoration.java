package module.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines between the items of a vertical list or grid, in one colour (transparent by default, which
 * makes them plain gaps). Horizontal lines separate rows, vertical lines separate the columns of a
 * grid; in a horizontal list the lines stand between the items. Widths are in pixels, 1 by default.
 * showStart adds a line before the first row, showEnd one after the last row, and showBorder
 * draws all around: before the first and after the last row and column.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private int lineWidthH = 1;
    private int lineWidthV = 1;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private boolean showStart = false;
    private boolean showEnd = false;
    private boolean showBorder = false;

    public LinearItemDecoration() {
        this(Color.TRANSPARENT);
    }

    public LinearItemDecoration(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Width of both the horizontal and the vertical lines.
     */
    public LinearItemDecoration lineWidth(int width) {
        lineWidthH = width;
        lineWidthV = width;
        return this;
    }

    /**
     * Width (height) of the horizontal lines between rows only.
     */
    public LinearItemDecoration lineWidthH(int width) {
        lineWidthH = width;
        return this;
    }

    /**
     * Indent of the horizontal lines from the left.
     */
    public LinearItemDecoration paddingLeft(int padding) {
        paddingLeft = padding;
        return this;
    }

    /**
     * Indent of the horizontal lines from the right.
     */
    public LinearItemDecoration paddingRight(int padding) {
        paddingRight = padding;
        return this;
    }

    public LinearItemDecoration paddingHorizontal(int padding) {
        paddingLeft = padding;
        paddingRight = padding;
        return this;
    }

    public LinearItemDecoration showStart(boolean show) {
        showStart = show;
        return this;
    }

    public LinearItemDecoration showEnd(boolean show) {
        showEnd = show;
        return this;
    }

    public LinearItemDecoration showBorder(boolean show) {
        showBorder = show;
        return this;
    }

    /**
     * Whether the item at position gets its lines at all.
     */
    protected boolean isDraw(int position) {
        return true;
    }

    /**
     * Width of the horizontal line above (isStart) or below the item at position.
     */
    protected int getLineWidthH(int position, boolean isStart) {
        return lineWidthH;
    }

    /**
     * Left indent of the horizontal line above (isStart) or below the item at position.
     */
    protected int getPaddingLeft(int position, boolean isStart) {
        return paddingLeft;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            computeOffsets(parent, position, outRect);
        }
    }

    private void computeOffsets(RecyclerView parent, int position, Rect outRect) {
        outRect.set(0, 0, 0, 0);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || !isDraw(position)) {
            return;
        }
        int count = adapter.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = position == 0 && (showStart || showBorder) ? lineWidthV : 0;
            outRect.right = position < count - 1 || showEnd || showBorder ? lineWidthV : 0;
            return;
        }

        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position;
        int lastRow = count - 1;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
            lastRow = lookup.getSpanGroupIndex(count - 1, spanCount);
        }

        outRect.top = row == 0 && (showStart || showBorder) ? getLineWidthH(position, true) : 0;
        outRect.bottom = row < lastRow || showEnd || showBorder ? getLineWidthH(position, false) : 0;
        // The column lines are shared out so that every cell keeps the same width.
        if (showBorder) {
            outRect.left = lineWidthV - spanIndex * lineWidthV / spanCount;
            outRect.right = (spanIndex + spanSize) * lineWidthV / spanCount;
        } else {
            outRect.left = spanIndex * lineWidthV / spanCount;
            outRect.right = lineWidthV - (spanIndex + spanSize) * lineWidthV / spanCount;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint.getAlpha() == 0) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            computeOffsets(parent, position, offsets);
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            int right = child.getRight() + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            if (offsets.top > 0) {
                c.drawRect(left - offsets.left + getPaddingLeft(position, true), top - offsets.top,
                        right + offsets.right - paddingRight, top, paint);
            }
            if (offsets.bottom > 0) {
                c.drawRect(left - offsets.left + getPaddingLeft(position, false), bottom,
                        right + offsets.right - paddingRight, bottom + offsets.bottom, paint);
            }
            if (offsets.left > 0) {
                c.drawRect(left - offsets.left, top - offsets.top, left, bottom + offsets.bottom, paint);
            }
            if (offsets.right > 0) {
                c.drawRect(right, top - offsets.top, right + offsets.right, bottom + offsets.bottom, paint);
            }
        }
    }
}
