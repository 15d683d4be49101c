/*
 * Wires three views of the VIP screen to VipActivity.onClick and removes those links on unbind.
 * The one-argument constructor binds against the activity window's decor view, so the content view
 * must already be set, while the two-argument form accepts any root view. Each debouncing listener
 * forwards the clicked view, so onClick has to tell the views apart by id. unbind may run once,
 * and a second call throws.
 */
package com.selvenor.petalarm.ui.vip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class VipActivity_ViewBinding implements Unbinder {
    private VipActivity target;

    private View view2131296489;

    private View view2131296930;

    private View view2131296931;

    public VipActivity_ViewBinding(VipActivity target) {
        // The window's decor view is the root that contains the activity's inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    public VipActivity_ViewBinding(final VipActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source has no view with this id.
        view = Utils.findRequiredView(source, 2131296489, "method 'onClick'");
        view2131296489 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vip_service, "method 'onClick'");
        view2131296930 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vip_service_auto, "method 'onClick'");
        view2131296931 = view;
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
        // Clearing target first lets the null check above catch any repeated call.
        target = null;

        view2131296489.setOnClickListener(null);
        view2131296489 = null;
        view2131296930.setOnClickListener(null);
        view2131296930 = null;
        view2131296931.setOnClickListener(null);
        view2131296931 = null;
    }
}
