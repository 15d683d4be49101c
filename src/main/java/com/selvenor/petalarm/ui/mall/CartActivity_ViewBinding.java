/*
 * Connects three views in a CartActivity's window to the activity's onClick handler, and later
 * detaches them. The constructor finds each view under the source root and keeps a reference to
 * it. It then gives each view a debouncing listener that passes the clicked view to
 * target.onClick, so the activity tells the three apart by the view it receives. unbind may run
 * only once; it removes every listener and drops the references.
 */
package com.selvenor.petalarm.ui.mall;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class CartActivity_ViewBinding implements Unbinder {
    private CartActivity target;

    private View view7f090120;
    private View btnCheckAll;
    private View btnCheck;

    /**
     * Searches from the activity's decor view, so the content view must already be set before this
     * binding is built.
     */
    public CartActivity_ViewBinding(CartActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CartActivity_ViewBinding(final CartActivity target, View source) {
        this.target = target;

        View view;
        // This view is looked up by a raw resource id instead of an R constant. findRequiredView
        // throws if no view with that id exists under source.
        view = Utils.findRequiredView(source, 2131296544, "method 'onClick'");
        view7f090120 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cbSelectAll, "method 'onClick'");
        btnCheckAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCheck, "method 'onClick'");
        btnCheck = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The cleared target makes a second call fail here. Removing each listener afterwards
        // stops the views from keeping the activity reachable through the anonymous classes.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f090120.setOnClickListener(null);
        view7f090120 = null;
        btnCheckAll.setOnClickListener(null);
        btnCheckAll = null;
        btnCheck.setOnClickListener(null);
        btnCheck = null;
    }
}
