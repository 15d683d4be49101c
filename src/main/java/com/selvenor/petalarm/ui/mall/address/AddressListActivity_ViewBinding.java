/*
 * Connects the add button in an AddressListActivity's window to the activity's onClick through a
 * debouncing listener. unbind detaches it and releases the references, and throws if called again.
 */
package com.selvenor.petalarm.ui.mall.address;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class AddressListActivity_ViewBinding implements Unbinder {
    private AddressListActivity target;

    private View btnAdd;

    public AddressListActivity_ViewBinding(AddressListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddressListActivity_ViewBinding(final AddressListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onClick'");
        btnAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes any later call to unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        btnAdd.setOnClickListener(null);
        btnAdd = null;
    }
}
