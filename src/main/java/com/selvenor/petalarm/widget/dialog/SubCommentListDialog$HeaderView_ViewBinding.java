/*
 * Connects a SubCommentListDialog.HeaderView to the views under a source view. Nine of the
 * header's fields receive views found by id. Five views (ivAvatar, ivImage, btnMore, btnComment,
 * btnLike) get click listeners that all forward to the header's single onClick, which tells them
 * apart by view id. The constructor does all the wiring at once, and unbind undoes it. The five
 * view fields are kept so that unbind can detach those listeners.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class SubCommentListDialog$HeaderView_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value here marks the bindings as already cleared.
     */
    private SubCommentListDialog.HeaderView target;

    private View view7f09026c;

    private View view7f09029e;

    private View view7f0900e2;

    private View view7f0900c9;

    private View view7f0900d9;

    public SubCommentListDialog$HeaderView_ViewBinding(final SubCommentListDialog.HeaderView target, View source) {
        this.target = target;
        // findRequiredView fails with the given description in its message when the id is absent
        // from source, so a layout missing any of these ids breaks construction instead of leaving
        // a field unset.
        View view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'");
        target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        view7f09026c = view;
        // ButterKnife's DebouncingOnClickListener drops a click that follows another too closely,
        // so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        // cvImage, ivVideoPlay and the text fields are bound for display only and carry no
        // listener.
        target.cvImage = Utils.findRequiredViewAsType(source, R.id.cvImage, "field 'cvImage'", CardView.class);
        view = Utils.findRequiredView(source, R.id.ivImage, "field 'ivImage' and method 'onClick'");
        target.ivImage = Utils.castView(view, R.id.ivImage, "field 'ivImage'", ImageView.class);
        view7f09029e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivVideoPlay = Utils.findRequiredViewAsType(source, R.id.ivVideoPlay, "field 'ivVideoPlay'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'", TextView.class);
        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tvLike, "field 'tvLike'", TextView.class);
        // btnMore, btnComment and btnLike have no matching field on the header; they are looked up
        // only to attach a listener, and the reference is kept for unbind.
        view = Utils.findRequiredView(source, R.id.btnMore, "method 'onClick'");
        view7f0900e2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnComment, "method 'onClick'");
        view7f0900c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLike, "method 'onClick'");
        view7f0900d9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local lets the method clear the field first and still null out the
        // header's views.
        SubCommentListDialog.HeaderView target = this.target;
        if (target == null) {
            // A second unbind throws here instead of failing on the already nulled listener views
            // below.
            throw new IllegalStateException("Bindings already cleared.");
        }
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
        // Detaching each listener drops the anonymous classes' hold on the header, so a view that
        // outlives the binding no longer calls into it.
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
