/*
 * Connects the order button and the two message text views in a MoreActivity's window to the
 * activity's single onClick handler. Each view gets its own debouncing listener that forwards the
 * clicked view, and the activity tells them apart by the view it is given. References are kept so
 * that unbind, which may run only once, can detach all three listeners and release the activity.
 */
package com.selvenor.petalarm.ui.mall;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class MoreActivity_ViewBinding implements Unbinder {
    private MoreActivity target;

    private View btnAllOrder;
    private View tvMsg;
    private View tvMsgDelivery;

    /**
     * Uses the decor view as the search root, so every id below must be present in the activity's
     * content view.
     */
    public MoreActivity_ViewBinding(MoreActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MoreActivity_ViewBinding(final MoreActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if its id is missing, so one absent view stops the whole binding.
        view = Utils.findRequiredView(source, R.id.btnAllOrder, "method 'onClick'");
        btnAllOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMsg, "method 'onClick'");
        tvMsg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMsgDelivery, "method 'onClick'");
        tvMsgDelivery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is cleared first; a repeated call therefore fails with the exception instead
        // of touching views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        btnAllOrder.setOnClickListener(null);
        btnAllOrder = null;
        tvMsg.setOnClickListener(null);
        tvMsg = null;
        tvMsgDelivery.setOnClickListener(null);
        tvMsgDelivery = null;
    }
}
