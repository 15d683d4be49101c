/*
 * Binds two views in a VIP dialog's layout to VipDialog.onClick through debouncing listeners: one
 * is found by a numeric id, the other is the close button. unbind releases the target and both
 * views and rejects a second call.
 */
package com.selvenor.petalarm.ui.vip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class VipDialog_ViewBinding implements Unbinder {
    private VipDialog target;

    private View view2131296486;

    private View view2131296440;

    public VipDialog_ViewBinding(VipDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when source has no view with this id.
        view = Utils.findRequiredView(source, 2131296486, "method 'onClick'");
        view2131296486 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");
        view2131296440 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Detaching the listeners before dropping the references stops the views from keeping the
        // anonymous listeners, which capture target.
        view2131296486.setOnClickListener(null);
        view2131296486 = null;
        view2131296440.setOnClickListener(null);
        view2131296440 = null;
    }
}
