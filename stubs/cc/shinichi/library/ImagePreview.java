// Stand-in for the BigImageViewer (cc.shinichi.library) library (not served by any registry): only the members this app calls.
package cc.shinichi.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images full screen in a dialog over an Activity: a pager of the urls loaded through
 * Glide, starting at index, with an "i/n" count; a tap or Back closes it. The settings are used by
 * one start() and then cleared.
 */
public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private List<String> imageList = new ArrayList<>();
    private int index;
    private String transitionShareElementName;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = new ArrayList<>(imageList);
        return this;
    }

    public ImagePreview setImage(String image) {
        this.imageList = new ArrayList<>();
        this.imageList.add(image);
        return this;
    }

    /** Name of the shared element for the opening transition; the dialog opens without one. */
    public ImagePreview setTransitionShareElementName(String name) {
        this.transitionShareElementName = name;
        return this;
    }

    public void start() {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("ImagePreview: context must be an Activity");
        }
        if (imageList == null || imageList.isEmpty()) {
            throw new IllegalArgumentException("ImagePreview: no image to show");
        }
        final Activity activity = (Activity) context;
        final List<String> urls = imageList;
        // A wrong index is clamped to the list rather than rejected. With 3 urls, an index of 5
        // opens at 2 and an index of -1 opens at 0.
        int start = Math.max(0, Math.min(index, urls.size() - 1));
        reset();

        // Shows the images in a Dialog over the caller's Activity. The library instead starts a
        // preview Activity of its own, with zoomable images and a shared-element transition. This
        // stub has neither.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView count = new TextView(activity);
        count.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams top = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        top.topMargin = (int) (24 * activity.getResources().getDisplayMetrics().density);
        root.addView(count, top);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(activity).load(urls.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                count.setText((position + 1) + "/" + urls.size());
            }
        });
        pager.setCurrentItem(start, false);
        count.setText((start + 1) + "/" + urls.size());
        dialog.setContentView(root);
        dialog.show();
    }

    private void reset() {
        context = null;
        imageList = new ArrayList<>();
        index = 0;
        transitionShareElementName = null;
    }
}
