/*
 * Connects the address row and the save button in an AddressEditActivity's window to the
 * activity's onClick. Both use debouncing listeners, and the activity tells them apart by the
 * clicked view. unbind may run only once; it detaches both listeners and drops the references.
 */
package com.selvenor.petalarm.ui.mall.address;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class AddressEditActivity_ViewBinding implements Unbinder {
    private AddressEditActivity target;

    private View llAddress;
    private View btnSave;

    public AddressEditActivity_ViewBinding(AddressEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddressEditActivity_ViewBinding(final AddressEditActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if its id is missing under source, so both llAddress and btnSave must
        // exist in the layout.
        view = Utils.findRequiredView(source, R.id.llAddress, "method 'onClick'");
        llAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'");
        btnSave = view;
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

        llAddress.setOnClickListener(null);
        llAddress = null;
        btnSave.setOnClickListener(null);
        btnSave = null;
    }
}
