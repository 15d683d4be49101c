/*
 * Binds two views of the walk list screen, both found by numeric id literals, to
 * WalkListActivity.onClick through debouncing listeners, and releases them in unbind. With the
 * one-argument constructor, the search root is the window decor view.
 */
package com.selvenor.petalarm.ui.walk;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class WalkListActivity_ViewBinding implements Unbinder {
    private WalkListActivity target;

    private View view2131296541;

    private View view2131296463;

    public WalkListActivity_ViewBinding(WalkListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WalkListActivity_ViewBinding(final WalkListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, so the id must match the activity's
        // layout.
        view = Utils.findRequiredView(source, 2131296541, "method 'onClick'");
        view2131296541 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296463, "method 'onClick'");
        view2131296463 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind a second time throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131296541.setOnClickListener(null);
        view2131296541 = null;
        view2131296463.setOnClickListener(null);
        view2131296463 = null;
    }
}
