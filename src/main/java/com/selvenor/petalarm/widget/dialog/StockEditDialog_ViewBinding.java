/*
 * Wires a StockEditDialog to an inflated view tree. The constructor fills the dialog's weight,
 * date and unit fields from source and sends clicks on three views to the dialog's single onClick.
 * unbind reverses this once, clearing the fields and detaching the listeners, so the dialog must
 * not use those fields after it runs.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public class StockEditDialog_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the dialog; it is null once unbind has run, which is how a second
     * call is detected.
     */
    private StockEditDialog target;

    private View view7f0900c0;
    private View view7f0900f9;

    private View view7f09034f;

    public StockEditDialog_ViewBinding(StockEditDialog target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from source or the view has another
        // type, so a layout missing any of these views fails here rather than later.
        target.etWeight = Utils.findRequiredViewAsType(source, R.id.etWeight, "field 'etWeight'", EditText.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_stock_date, "field 'tvDate'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_stock_unit, "field 'tvUnit'", TextView.class);
        view7f0900c0 = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // reaches onClick once. All three views share onClick, which must tell them apart by the
        // id of v.
        view7f0900c0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view7f0900f9 = Utils.findRequiredView(source, 2131296505, "method 'onClick'");
        view7f0900f9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view7f09034f = Utils.findRequiredView(source, R.id.llTitle, "method 'onClick'");
        view7f09034f.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        StockEditDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etWeight = null;
        target.tvDate = null;
        target.tvUnit = null;

        view7f0900c0.setOnClickListener(null);
        view7f0900c0 = null;
        view7f0900f9.setOnClickListener(null);
        view7f0900f9 = null;
        view7f09034f.setOnClickListener(null);
        view7f09034f = null;
    }
}
