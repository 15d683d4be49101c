/*
 * Adds no behaviour to ViewPager and nests an adapter that pages through a fixed list of views.
 * The adapter uses each view itself as the page key: instantiateItem adds the view at that
 * position to the container and returns it, isViewFromObject compares by identity, and destroyItem
 * removes the view again.
 */
package module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class MyViewPager extends ViewPager {

    public MyViewPager(@NonNull Context context) {
        super(context);
    }

    public MyViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages of ready-made views, one page per view.
     */
    public static class MyPagerAdapter extends PagerAdapter {
        private final List<? extends View> views;

        public MyPagerAdapter(List<? extends View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            // A view can have only one parent, so destroyItem must have removed it before the same
            // position is instantiated again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
