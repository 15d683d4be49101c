/*
 * Draws a horizontal row of indicator items, each an ImageView showing its own GradientDrawable,
 * with one item coloured as checked. The shape, size, gap and colour setters only store values, so
 * they must be called before setCount, which reads them when it creates items. Items that already
 * exist keep their shape and size. setItemPosition marks one item as checked. setItemOffset blends
 * the colour between an item and the next one while paging.
 */
package module.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends LinearLayout {
    public enum ShapeEnum {
        RECT,
        OVAL
    }

    int shape;
    int color;
    int colorChecked;
    int width;
    int height;
    int radius;
    int widthChecked;
    int heightChecked;
    int radiusChecked;
    int gap;

    /**
     * Index i in this list is the drawable of child view i; setCount adds and removes both
     * together so they stay the same length.
     */
    List<GradientDrawable> drawables = new ArrayList<>();

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShapeRect(int widthChecked, int heightChecked, int radiusChecked) {
        shape = GradientDrawable.RECTANGLE;
        this.width = this.widthChecked = widthChecked;
        this.height = this.heightChecked = heightChecked;
        this.radius = this.radiusChecked = radiusChecked;
    }

    public void setShapeRect(int width, int height, int radius, int widthChecked, int heightChecked, int radiusChecked) {
        shape = GradientDrawable.RECTANGLE;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.widthChecked = widthChecked;
        this.heightChecked = heightChecked;
        this.radiusChecked = radiusChecked;
    }

    /**
     * Width and height become the diameter, so radius 4 gives 8x8 items; the radius only becomes a
     * corner radius for rectangles.
     */
    public void setShapeOval(int radius) {
        shape = GradientDrawable.OVAL;
        this.radius = radius;
        this.width = this.height = radius * 2;
    }

    /**
     * Each item gets half the gap on each side that touches a neighbour, so gap 10 gives 5 + 5
     * between items, while an odd gap of 9 gives 4 + 4 through integer division.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setColor(int color, int colorChecked) {
        this.color = color;
        this.colorChecked = colorChecked;
    }

    public void setCount(int count) {
        if (drawables.size() > count) {
            // Removing from the highest index down keeps the lower indexes valid in both the list
            // and the layout.
            for (int i = drawables.size() - 1; i >= count; i--) {
                drawables.remove(i);
                this.removeViewAt(i);
            }
            if (count > 0) {
                // 修改末尾的 rightMargin
                LayoutParams params = (LayoutParams) getChildAt(count - 1).getLayoutParams();
                params.rightMargin = 0;
            }
        } else if (drawables.size() < count) {
            if (drawables.size() > 0) {
                // The former last item is no longer last and needs its right gap
                LayoutParams lastParams = (LayoutParams) getChildAt(drawables.size() - 1).getLayoutParams();
                lastParams.rightMargin = gap / 2;
            }
            for (int i = drawables.size(); i < count; i++) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(shape);
                if (shape == GradientDrawable.RECTANGLE) {
                    drawable.setCornerRadius(radius);
                }
                drawables.add(drawable);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(drawable);
                // The size is fixed when the item is created, so later shape calls do not resize
                // items that already exist.
                LayoutParams params = new LayoutParams(width, height);
                if (i > 0) {
                    params.leftMargin = gap / 2;
                }
                if (i < count - 1) {
                    params.rightMargin = gap / 2;
                }
                addView(imageView, params);
            }
        }
        // Selection always resets to the first item, even when the count did not change; with no
        // items the loop does nothing.
        setItemPosition(0);
    }

    public void setItemPosition(int position) {
        for (int i = 0; i < drawables.size(); i++) {
            setItemColor(i, i == position ? colorChecked : color);
        }
    }

    /**
     * Offset 0 means the pager has settled on position. Otherwise position fades from checked
     * toward normal as position+1 fades the other way. With offset 0.25, position is 75%
     * colorChecked and the next item is 25% colorChecked.
     */
    public void setItemOffset(int position, float offset) {
        if (offset == 0) {
            for (int i = 0; i < drawables.size(); i++) {
                setItemColor(i, i == position ? colorChecked : color);
            }
        } else {
            int nextColor = ColorUtils.blendARGB(colorChecked, color, offset);
            setItemColor(getItemPositionSafe(position), nextColor);
            int previousColor = ColorUtils.blendARGB(color, colorChecked, offset);
            setItemColor((getItemPositionSafe(position+1)), previousColor);
        }
    }

    /**
     * Adding count before the modulo wraps both ends, so with 3 items -1 maps to 2 and 3 maps to
     * 0. At least one item is required, since modulo by zero throws.
     */
    private int getItemPositionSafe(int position) {
        int count = drawables.size();
        return (count + position) % count;
    }

    private void setItemColor(int position, int color) {
        drawables.get(position).setColor(color);
    }
}
