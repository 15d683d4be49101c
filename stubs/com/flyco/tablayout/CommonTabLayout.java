// Stand-in for the FlycoTabLayout library (not served by any registry): only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equally wide tabs, each an icon above a title, with a dot that can be shown on it. The
 * selected tab shows its selected icon and colour. With fragments, the fragment of the selected
 * tab is shown in the container and the others are hidden.
 */
public class CommonTabLayout extends FrameLayout {
    /**
     * These title colours are fixed in this stub. The library reads the selected and unselected
     * title colours from XML attributes.
     */
    private static final int TEXT_SELECT_COLOR = Color.parseColor("#333333");
    private static final int TEXT_UNSELECT_COLOR = Color.parseColor("#999999");

    /** The row holding the tab views; subclasses may add other views to it. */
    protected LinearLayout mTabsContainer;
    private final ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private final ArrayList<View> mTabViews = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    private FragmentManager mFragmentManager;
    private ArrayList<Fragment> mFragments;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes only reach FrameLayout. This stub reads none of the library's tl_ styling
     * attributes, so indicator, colour, text-size and icon settings in XML have no effect.
     */
    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This stub accepts a null-free empty list and just shows no tabs. The library throws
     * IllegalStateException when the tab list is null or empty.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        mTabEntitys.clear();
        mTabEntitys.addAll(tabEntitys);
        notifyDataSetChanged();
    }

    /**
     * Also adds the fragments (one per tab, in tab order) to the container, showing the first and
     * hiding the others.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentManager fm, int containerViewId,
                           ArrayList<Fragment> fragments) {
        mFragmentManager = fm;
        mFragments = fragments;
        for (Fragment fragment : fragments) {
            fm.beginTransaction().add(containerViewId, fragment).hide(fragment).commitAllowingStateLoss();
        }
        showFragment(0);
        setTabData(tabEntitys);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getTabCount() {
        return mTabEntitys.size();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /** Selects a tab (and shows its fragment) without calling the listener. */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection(currentTab);
        if (mFragmentManager != null) {
            showFragment(currentTab);
        }
    }

    /** Shows the dot on a tab. */
    public void showDot(int position) {
        mTabViews.get(position).findViewWithTag("dot").setVisibility(VISIBLE);
    }

    /** Hides the dot on a tab. */
    public void hideMsg(int position) {
        mTabViews.get(position).findViewWithTag("dot").setVisibility(GONE);
    }

    private void notifyDataSetChanged() {
        for (View tabView : mTabViews) {
            mTabsContainer.removeView(tabView);
        }
        mTabViews.clear();
        for (int i = 0; i < mTabEntitys.size(); i++) {
            View tabView = createTabView(mTabEntitys.get(i));
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            mTabViews.add(tabView);
            mTabsContainer.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection(mCurrentTab);
    }

    private View createTabView(CustomTabEntity entity) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setTag("icon");
        content.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTag("title");
        title.setText(entity.getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setGravity(Gravity.CENTER);
        content.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int dotSize = dp2px(8);
        View dot = new View(context);
        dot.setTag("dot");
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(Color.parseColor("#FD481F"));
        dot.setBackground(dotShape);
        dot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.leftMargin = dp2px(24);
        dotParams.topMargin = dp2px(4);
        tab.addView(dot, dotParams);
        return tab;
    }

    /**
     * Selection only changes the icon, the title colour and the selected state. This stub draws no
     * indicator under the selected tab, while the library draws one by default.
     */
    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabViews.size(); i++) {
            View tabView = mTabViews.get(i);
            CustomTabEntity entity = mTabEntitys.get(i);
            boolean isSelect = i == position;
            tabView.setSelected(isSelect);
            TextView title = tabView.findViewWithTag("title");
            title.setTextColor(isSelect ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            ImageView icon = tabView.findViewWithTag("icon");
            int iconRes = isSelect ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
                icon.setVisibility(VISIBLE);
            } else {
                icon.setVisibility(GONE);
            }
        }
    }

    private void showFragment(int index) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == index) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
