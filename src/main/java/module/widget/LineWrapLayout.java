/*
 * Flow layout that places visible children left to right and starts a new line when the next child
 * does not fit the width. Spacing between children and between lines comes from styled attributes.
 * onMeasure measures each child and sums line heights to find its own height. onLayout then
 * repeats the line breaking from the measured sizes to position the children. Children that are
 * GONE are skipped in both passes.
 */
package module.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selvenor.petalarm.R;

public class LineWrapLayout extends ViewGroup {
    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;

    public LineWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position: index 0 is horizontal spacing and index 1 is vertical,
        // both defaulting to 0; the TypedArray must not be read after recycle.
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.LineWrapLayout, defStyleAttr, 0);
        verticalSpacing = a.getDimensionPixelSize(1, verticalSpacing);
        horizontalSpacing = a.getDimensionPixelSize(0, horizontalSpacing);
        a.recycle();
    }

    public LineWrapLayout(Context context) {
        this(context, null);
    }

    public LineWrapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int width = selfWidth - getPaddingLeft() - getPaddingRight();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int height = selfHeight - getPaddingTop() - getPaddingBottom();
        int countItem = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = getPaddingTop();

        int specModeSelf = MeasureSpec.getMode(heightMeasureSpec);
        int childHeightSpec;
        // Children get the available height as a cap only when this view is AT_MOST; otherwise
        // their height is unconstrained.
        if (specModeSelf == MeasureSpec.AT_MOST) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        for (int index = 0; index < countItem; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    childHeightSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // lineWidth already includes the spacing after the previous child. With width 100 and
            // spacing 10, a second 45px child fits, because 55 + 45 is not greater than 100.
            if (lineWidth + childWidth > width) { // Next line
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            // The line height includes one vertical spacing as the gap below that line.
            lineHeight = Math.max(lineHeight, childHeight + verticalSpacing);
            lineWidth += childWidth + horizontalSpacing;
        }
        if (heightMode != MeasureSpec.EXACTLY) { // Content-wrapping height.
            // One spacing is removed because the last line needs no gap below it. Two lines of
            // 40px children with spacing 8 give 48 + 48 - 8 = 88 plus padding.
            int wantedHeight = totalHeight + lineHeight - verticalSpacing +
                    getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                wantedHeight = Math.min(wantedHeight, selfHeight);
            }
            selfHeight = wantedHeight;
        }
        // The width is always the full spec size, whatever the width mode.
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int widthPadding = getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            // Adding the right padding to the test keeps children out of the padded edge, since
            // left already starts after the left padding.
            if (left + childWidth + widthPadding > width) {
                // Unlike onMeasure, the vertical gap is added here between lines instead of being
                // folded into lineHeight.
                top += lineHeight + verticalSpacing;
                left = getPaddingLeft();
                lineHeight = 0;
            }
            lineHeight = Math.max(lineHeight, childHeight);
            child.layout(left, top, left + childWidth, top + childHeight);
            left += childWidth + horizontalSpacing;
        }
    }
}
