/*
 * Binds the mark-completion dialog's views to the dialog object and sends clicks on three views to
 * its single onClick method. The constructor looks up each required view in source and stores the
 * time text and the remark field on the target. It keeps the three clickable views in fields so
 * that unbind can detach their listeners later. unbind may run only once: it clears the target
 * first, so a second call throws.
 */
package com.selvenor.petalarm.ui.pet.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class PlanListFragment$AddMarkDialog_ViewBinding implements Unbinder {
    private PlanListFragment.AddMarkDialog target;
    private View view7f090721;
    private View view7f0900c5;
    private View view7f0900f9;

    public PlanListFragment$AddMarkDialog_ViewBinding(final PlanListFragment.AddMarkDialog target, View source) {
        this.target = target;
        // The description string is used only in the error raised when source has no such view;
        // this one view fills a field and also takes a click handler.
        View view = Utils.findRequiredView(source, 2131298081, "field 'tvTime' and method 'onClick'");
        target.tvTime = Utils.castView(view, 2131298081, "field 'tvTime'", TextView.class);
        // The view is kept so unbind can remove its listener; the target field alone would not be
        // enough, because the other two clickable views are never stored on the target.
        view7f090721 = view;
        // The debouncing listener ignores rapid repeat clicks before it forwards to the dialog's
        // shared onClick, which branches on the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.etRemark = Utils.findRequiredViewAsType(source, 2131296683, "field 'etRemark'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");
        view7f0900c5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, 2131296505, "method 'onClick'");
        view7f0900f9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        PlanListFragment.AddMarkDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before anything else, so a repeated unbind reaches the exception
        // above instead of touching views that were already released.
        this.target = null;

        target.tvTime = null;

        target.etRemark = null;

        // Listeners are removed before the references are dropped, so the views no longer point
        // back to the dialog.
        view7f090721.setOnClickListener(null);
        view7f090721 = null;
        view7f0900c5.setOnClickListener(null);
        view7f0900c5 = null;
        view7f0900f9.setOnClickListener(null);
        view7f0900f9 = null;

    }
}
