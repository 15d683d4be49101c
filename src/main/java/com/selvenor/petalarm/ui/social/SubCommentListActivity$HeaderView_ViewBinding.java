/*
 * Connects the header row of the sub-comment screen to its layout with ButterKnife. The
 * constructor looks up each required view in the inflated header, stores it in a field of the
 * target, and gives five of those views a debounced click listener that forwards to the target's
 * onClick. The views that carry listeners are also kept in this object so that unbind can later
 * detach them. unbind needs the constructor to have run first, and it may run only once per
 * binding.
 */
package com.selvenor.petalarm.ui.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class SubCommentListActivity$HeaderView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; unbind checks it for null to detect a second
     * call.
     */
    private SubCommentListActivity.HeaderView target;

    /**
     * These five views carry click listeners, so they are kept here for unbind to detach; the
     * plain fields are reached through the target only.
     */
    private View view7f09026c;
    private View view7f09029e;
    private View view7f0900e2;
    private View view7f0900c9;
    private View view7f0900d9;

    public SubCommentListActivity$HeaderView_ViewBinding(final SubCommentListActivity.HeaderView target, View source) {
        this.target = target;

        // findRequiredView throws if the view is missing, and the description string names the
        // field and method for that error. The avatar is both stored as a field and made
        // clickable, so it is looked up once and then cast.
        View avatarView = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'");
        target.ivAvatar = Utils.castView(avatarView, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        view7f09026c = avatarView;

        // The debouncing listener drops rapid repeat clicks. Every listener here forwards to the
        // same target.onClick, which tells the views apart by their id.
        view7f09026c.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source,
                R.id.tvName, "field 'tvName'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source,
                R.id.tvTime, "field 'tvTime'", TextView.class);
        target.cvImage = Utils.findRequiredViewAsType(source,
                R.id.cvImage, "field 'cvImage'", CardView.class);
        View imageView = Utils.findRequiredView(source, R.id.ivImage, "field 'ivImage' and method 'onClick'");
        target.ivImage = Utils.castView(imageView, R.id.ivImage, "field 'ivImage'", ImageView.class);
        view7f09029e = imageView;

        view7f09029e.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.ivVideoPlay = Utils.findRequiredViewAsType(source,
                R.id.ivVideoPlay, "field 'ivVideoPlay'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source,
                R.id.tvContent, "field 'tvContent'", TextView.class);
        target.tvComment = Utils.findRequiredViewAsType(source,
                R.id.tvComment, "field 'tvComment'", TextView.class);
        target.tvLike = Utils.findRequiredViewAsType(source,
                R.id.tvLike, "field 'tvLike'", TextView.class);

        // The more, comment and like buttons are used only for clicks, so they get no field on the
        // target.
        view7f0900e2 = Utils.findRequiredView(source, R.id.btnMore, "method 'onClick'");
        view7f0900e2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view7f0900c9 = Utils.findRequiredView(source, R.id.btnComment, "method 'onClick'");
        view7f0900c9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view7f0900d9 = Utils.findRequiredView(source, R.id.btnLike, "method 'onClick'");
        view7f0900d9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        SubCommentListActivity.HeaderView target = this.target;
        // A second call finds target already null and throws instead of detaching listeners twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first makes any later unbind call fail fast, even if a step below
        // throws.
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.tvTime = null;
        target.cvImage = null;
        target.ivImage = null;
        target.ivVideoPlay = null;
        target.tvContent = null;
        target.tvComment = null;
        target.tvLike = null;

        // Detaching each listener drops the reference to the target, so the header views no longer
        // hold it alive after unbind.
        view7f09026c.setOnClickListener(null);
        view7f09026c = null;
        view7f09029e.setOnClickListener(null);
        view7f09029e = null;
        view7f0900e2.setOnClickListener(null);
        view7f0900e2 = null;
        view7f0900c9.setOnClickListener(null);
        view7f0900c9 = null;
        view7f0900d9.setOnClickListener(null);
        view7f0900d9 = null;
    }
}
