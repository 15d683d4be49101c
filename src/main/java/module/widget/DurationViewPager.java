/*
 * ViewPager whose page-change animations run slower or faster by a factor. It swaps ViewPager's
 * private scroller through reflection for a Scroller that multiplies every scroll duration. The
 * swap happens in each constructor after super has built the original scroller.
 */
package module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 可以翻页变速的ViewPager
 */

public class DurationViewPager extends ViewPager {
    /**
     * Stays null if reflection fails, in which case setScrollDurationFactor does nothing.
     */
    private ScrollerCustomDuration mScroller = null;

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    private void postInitViewPager() {
        try {
            // Reflection looks up ViewPager's private fields by name; if one is absent, the
            // exception is swallowed and the default scroller stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // sInterpolator is static, so it is read with a null target, and the replacement keeps
            // ViewPager's easing curve.
            mScroller = new ScrollerCustomDuration(getContext(),
                    (Interpolator) interpolator.get(null));
            scroller.set(DurationViewPager.this, mScroller);
        } catch (Exception e) {
        }
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }

    public DurationViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public DurationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    public static class ScrollerCustomDuration extends Scroller {

        /**
         * Defaults to 4, so scrolls take four times longer even if the setter is never called.
         */
        private double mScrollFactor = 4;

        public ScrollerCustomDuration(Context context) {
            super(context);
        }

        public ScrollerCustomDuration(Context context,
                                      Interpolator interpolator) {
            super(context, interpolator);
        }

        public ScrollerCustomDuration(Context context,
                                      Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        /**
         * Set the factor by which the duration will change
         */
        public void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // A 250 ms scroll with factor 4 runs for 1000 ms; the cast truncates fractional
            // milliseconds.
            super.startScroll(startX, startY, dx, dy,
                    (int) (duration * mScrollFactor));
        }
    }
}
