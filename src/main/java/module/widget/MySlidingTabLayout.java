/*
 * Keeps a horizontal row of text tabs in step with a ViewPager in both directions. A tap on a tab
 * calls setCurrentTab, which moves the pager; the pager's page-change listener calls updateTabs,
 * which recolours the tabs, scrolls the selected one toward the middle and requests a redraw.
 * currentTab is the state shared between updateTabs and onDraw, which draws a short underline
 * beneath that tab. setViewPager must come after the pager has its adapter, because the tabs are
 * built only once from the adapter's titles.
 */
package module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvenor.petalarm.R;

import module.util.DimenUtil;

/**
 * A scrollable row of tabs, one per page of a ViewPager and titled with the page titles. The
 * selected tab is coloured and underlined; a tap on a tab shows its page.
 */
public class MySlidingTabLayout extends HorizontalScrollView {
    /**
     * The scroll view's only child, holding one TextView per page.
     */
    private final LinearLayout container;
    private final Paint indicatorPaint = new Paint();
    private final int selectedColor;
    private final int normalColor;
    private ViewPager viewPager;
    private int currentTab = 0;
    private boolean tabSpaceEqual = true;
    /**
     * A negative value means unset, and layoutTabs then uses 12dp.
     */
    private float tabPadding = -1;

    public MySlidingTabLayout(Context context) {
        this(context, null);
    }

    public MySlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets equal-width tabs stretch over the whole view when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Makes sure onDraw runs, since it draws the indicator.
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        normalColor = 0xFF666666;
        indicatorPaint.setColor(selectedColor);
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set before, and follows the pager
     * from then on.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Swipes update the tab row through this listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        container.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the count is 0, so the loop, the only place adapter is dereferenced,
        // never runs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of i, so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            container.addView(tab);
        }
        // Layout params are applied after all tabs are added; the same method also serves the
        // later padding and width setters.
        layoutTabs();
        // Starts on the pager's current page rather than on tab 0.
        updateTabs(viewPager.getCurrentItem());
    }

    /** True (the default): the tabs share the width equally; false: each tab wraps its text. */
    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        layoutTabs();
    }

    /** Left and right padding of each tab, in px. */
    public void setTabPadding(float tabPadding) {
        this.tabPadding = tabPadding;
        layoutTabs();
    }

    private void layoutTabs() {
        int padding = tabPadding < 0 ? DimenUtil.dp2px(getContext(), 12) : (int) tabPadding;
        for (int i = 0; i < container.getChildCount(); i++) {
            View tab = container.getChildAt(i);
            tab.setPadding(padding, 0, padding, 0);
            // Equal mode uses width 0 with weight 1, so the row's width is split evenly. Wrap mode
            // lets the row grow past the view and scroll.
            tab.setLayoutParams(tabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Shows the page of the tab; without a pager only the tab row changes.
     */
    public void setCurrentTab(int tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab);
        }
        updateTabs(tab);
    }

    private void updateTabs(int position) {
        currentTab = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
        }
        // getChildAt returns null for an out-of-range position, so such a position leaves every
        // tab in the normal colour and skips the scroll.
        View tab = container.getChildAt(position);
        if (tab != null) {
            // Puts the tab's centre at the view's centre. For example, a tab at left 300 and 100
            // wide in a 400-wide view gives 300 - (400 - 100) / 2 = 150. The scroll view clamps
            // targets that fall below 0 or past the end.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Redraws the underline under the new currentTab.
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        View tab = container.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // The underline is 16dp wide and 2dp high, centred under the tab and flush with the bottom
        // edge. The canvas here is in scrolled content coordinates, so the underline moves with
        // its tab.
        int height = DimenUtil.dp2px(getContext(), 2);
        int width = DimenUtil.dp2px(getContext(), 16);
        float center = tab.getLeft() + tab.getWidth() / 2f;
        canvas.drawRect(center - width / 2f, getHeight() - height, center + width / 2f, getHeight(), indicatorPaint);
    }
}
