// Stand-in for the GPreview (com.previewlibrary) library (not served by any registry): only the members this app calls.
package com.previewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.previewlibrary.loader.VideoClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen preview that GPreviewBuilder shows: a pager of the items on black, a spinner
 * until each image has loaded, a play button on items with a video, and a dot or "i/n" indicator.
 */
public class GPreviewDialog extends DialogFragment {
    static final String KEY_DATA = "imagePaths";
    static final String KEY_INDEX = "position";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_DRAG = "isDrag";
    static final String KEY_SENSITIVITY = "sensitivity";
    static final String KEY_TYPE = "type";

    /** Not parcelable, so held here while the preview is open. */
    static VideoClickListener videoClickListener;

    private List<IThumbViewInfo> items = new ArrayList<>();
    private LinearLayout dots;
    private TextView number;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ArrayList<IThumbViewInfo> data = args.getParcelableArrayList(KEY_DATA);
        if (data != null) {
            items = data;
        }
        int index = Math.max(0, Math.min(args.getInt(KEY_INDEX, 0), items.size() - 1));
        boolean numberType = GPreviewBuilder.IndicatorType.Number.name().equals(args.getString(KEY_TYPE));

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottom.bottomMargin = (int) (24 * density);
        if (numberType) {
            number = new TextView(context);
            number.setTextColor(Color.WHITE);
            root.addView(number, bottom);
        } else if (items.size() > 1) {
            dots = new LinearLayout(context);
            for (int i = 0; i < items.size(); i++) {
                View dot = new View(context);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(Color.WHITE);
                dot.setBackground(shape);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (6 * density), (int) (6 * density));
                lp.leftMargin = (int) (4 * density);
                lp.rightMargin = (int) (4 * density);
                dots.addView(dot, lp);
            }
            root.addView(dots, bottom);
        }

        pager.setAdapter(new PreviewAdapter(args.getBoolean(KEY_SINGLE_FLING, false),
                args.getBoolean(KEY_DRAG, false), args.getFloat(KEY_SENSITIVITY, 0.5f)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(index, false);
        showIndicator(index);
        return root;
    }

    private void showIndicator(int position) {
        if (number != null) {
            number.setText((position + 1) + "/" + items.size());
        }
        if (dots != null) {
            for (int i = 0; i < dots.getChildCount(); i++) {
                dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ZoomMediaLoader.getInstance().getLoader().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoClickListener = null;
        if (getContext() != null) {
            ZoomMediaLoader.getInstance().getLoader().clearMemory(getContext());
        }
    }

    private class PreviewAdapter extends PagerAdapter {
        private final boolean singleFling;
        private final boolean drag;
        private final float sensitivity;

        PreviewAdapter(boolean singleFling, boolean drag, float sensitivity) {
            this.singleFling = singleFling;
            this.drag = drag;
            this.sensitivity = sensitivity;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            final IThumbViewInfo item = items.get(position);
            FrameLayout page = new FrameLayout(context);
            // Only a plain ImageView, and the item's getBounds is never read here: there is no
            // pinch zoom and no enter or exit animation from the thumbnail, unlike GPreview, whose
            // preview pages can be zoomed and open from the thumbnail's bounds.
            final ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            final ProgressBar progress = new ProgressBar(context);
            page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            if (!TextUtils.isEmpty(item.getVideoUrl())) {
                ImageView play = new ImageView(context);
                play.setImageResource(android.R.drawable.ic_media_play);
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoClickListener != null) {
                            videoClickListener.onPlayerVideo(item.getVideoUrl());
                        }
                    }
                });
                page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            if (singleFling) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                    }
                });
            }
            if (drag) {
                // Only the distance at release is checked, and the page does not move under the
                // finger; in GPreview the image follows the drag before the preview closes.
                page.setOnTouchListener(new View.OnTouchListener() {
                    private float downY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            downY = event.getRawY();
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                                && event.getRawY() - downY > sensitivity * v.getHeight()) {
                            dismissAllowingStateLoss();
                        }
                        return true;
                    }
                });
            }
            MySimpleTarget target = new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    progress.setVisibility(View.GONE);
                    if (errorDrawable != null) {
                        image.setImageDrawable(errorDrawable);
                    }
                }
            };
            String url = item.getUrl() == null ? "" : item.getUrl();
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            if (url.toLowerCase().endsWith(".gif")) {
                loader.displayGifImage(GPreviewDialog.this, url, image, target);
            } else {
                loader.displayImage(GPreviewDialog.this, url, image, target);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
