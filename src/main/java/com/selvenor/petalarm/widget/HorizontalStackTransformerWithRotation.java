package com.selvenor.petalarm.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages to the right of the current one lie stacked under it, each a little smaller and turned a
 * little further; the current page slides out to the left with a slight turn.
 */
public class HorizontalStackTransformerWithRotation implements ViewPager.PageTransformer {

    private static final float SCALE_STEP = 0.08f;
    private static final float ROTATION_STEP = 4f;
    private static final float OFFSET_STEP_DP = 12f;
    private static final int VISIBLE_PAGES = 3;

    private final ViewPager viewPager;

    public HorizontalStackTransformerWithRotation(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The stacked pages must exist to be drawn under the current one.
        viewPager.setOffscreenPageLimit(VISIBLE_PAGES);
    }

    @Override
    public void transformPage(View page, float position) {
        float offsetStep = OFFSET_STEP_DP * viewPager.getResources().getDisplayMetrics().density;
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight());
        if (position <= 0f) {
            // The current page, or one leaving to the left: it moves with the finger and turns.
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setRotation(ROTATION_STEP * position);
            page.setAlpha(position < -1f ? 0f : 1f);
        } else {
            // A page waiting on the right: pulled back under the current one.
            float scale = 1f - SCALE_STEP * position;
            page.setTranslationX(-page.getWidth() * position + offsetStep * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setRotation(ROTATION_STEP * position);
            page.setAlpha(position > VISIBLE_PAGES ? 0f : 1f);
        }
    }
}
