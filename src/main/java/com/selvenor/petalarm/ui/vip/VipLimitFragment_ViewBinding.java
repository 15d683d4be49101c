/*
 * Attaches one debouncing click listener, forwarding to VipLimitFragment.onClick, to a view found
 * under the given source, and detaches it in unbind, which may be called only once.
 */
package com.selvenor.petalarm.ui.vip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class VipLimitFragment_ViewBinding implements Unbinder {
    private VipLimitFragment target;

    private View view2131296524;

    public VipLimitFragment_ViewBinding(VipLimitFragment target, View source) {
        this.target = target;

        View view;
        // The view must exist under source, or findRequiredView throws.
        view = Utils.findRequiredView(source, 2131296524, "method 'onClick'");
        view2131296524 = view;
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

        view2131296524.setOnClickListener(null);
        view2131296524 = null;
    }
}
