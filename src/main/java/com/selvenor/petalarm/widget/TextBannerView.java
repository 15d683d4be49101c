/*
 * setDatas copies the strings into mDatas and builds one single-line TextView per string as a
 * ViewFlipper child. The list and the children keep the same order, so index i in mDatas is child
 * i. The click handler relies on that order: it reads the displayed child index and hands the
 * string at that index, with the index, to the listener.
 */
package com.selvenor.petalarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text that flips upward to the next item every few seconds (the home Q&A banner).
 * A tap reports the shown text and its position.
 */
public class TextBannerView extends FrameLayout {

    public interface ITextBannerItemClickListener {
        void onItemClick(String data, int position);
    }

    /**
     * ANIM_DURATION is the length of each slide and is shorter than this, so a slide finishes 2500
     * ms before the next flip begins.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private final ViewFlipper mViewFlipper;
    /**
     * Holds the list last given to setDatas; its order must match the flipper's children for
     * clicks to report the right text.
     */
    private final List<String> mDatas = new ArrayList<>();
    private ITextBannerItemClickListener mListener;

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewFlipper = new ViewFlipper(context);
        mViewFlipper.setFlipInterval(INTERVAL);
        addView(mViewFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener sits on the flipper rather than on each TextView, so one handler serves
        // every item and checks which one is showing at tap time.
        mViewFlipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mViewFlipper.getDisplayedChild();
                // The bounds check covers an empty banner, where there is no displayed item to
                // report.
                if (mListener != null && position >= 0 && position < mDatas.size()) {
                    mListener.onItemClick(mDatas.get(position), position);
                }
            }
        });
    }

    /**
     * Replaces the shown texts; flipping runs only while there is more than one.
     */
    public void setDatas(List<String> datas) {
        // Stopping and emptying first means a second call replaces the items instead of appending
        // to them, and no flip runs against a half-rebuilt set of children.
        mViewFlipper.stopFlipping();
        mViewFlipper.removeAllViews();
        mDatas.clear();
        // A null list is treated as an empty one, which leaves the banner blank and still.
        if (datas != null) {
            mDatas.addAll(datas);
        }
        for (String text : mDatas) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            mViewFlipper.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mDatas.size() > 1) {
            // The new line enters from one own-height below (y fraction 1 to 0) while the old line
            // leaves to one height above (0 to -1), so the text rolls upward.
            TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            in.setDuration(ANIM_DURATION);
            TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f);
            out.setDuration(ANIM_DURATION);
            mViewFlipper.setInAnimation(in);
            mViewFlipper.setOutAnimation(out);
            mViewFlipper.startFlipping();
        }
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Gives callers direct access to the flipper; adding or removing its children from outside
     * breaks the index match with mDatas that clicks depend on.
     */
    public ViewFlipper getmViewFlipper() {
        return mViewFlipper;
    }
}
