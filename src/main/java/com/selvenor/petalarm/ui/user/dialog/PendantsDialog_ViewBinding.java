/*
 * Connects two views in a dialog's layout, the open-VIP view and the close button, to the dialog's
 * onClick and later detaches them. The constructor looks both up inside source and attaches
 * debouncing listeners that forward the clicked view to target.onClick. unbind may run only once;
 * afterwards the binding holds no view or target references.
 */
package com.selvenor.petalarm.ui.user.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class PendantsDialog_ViewBinding implements Unbinder {
    private PendantsDialog target;

    private View view2131296503;

    private View view2131296440;

    public PendantsDialog_ViewBinding(PendantsDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source has no view with this id, so the layout must contain
        // both views.
        view = Utils.findRequiredView(source, R.id.tv_open_vip, "method 'onClick'");
        view2131296503 = view;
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
        // A second unbind call fails here instead of touching fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131296503.setOnClickListener(null);
        view2131296503 = null;
        view2131296440.setOnClickListener(null);
        view2131296440 = null;
    }
}
