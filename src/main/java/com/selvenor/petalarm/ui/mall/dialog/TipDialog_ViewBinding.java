/*
 * Fills the title, list and OK button fields of a TipDialog from a given view tree. It also sends
 * OK clicks to the dialog's onClick through a debouncing listener. unbind clears those fields and
 * the listener, and may run only once.
 */
package com.selvenor.petalarm.ui.mall.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class TipDialog_ViewBinding implements Unbinder {
    private TipDialog target;

    private View btnOkView;

    public TipDialog_ViewBinding(final TipDialog target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
        // One lookup serves both the btnOk field and the listener. castView checks that the view
        // is a TextView, and the untyped reference is kept so unbind can detach the listener.
        View view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onClick'");
        target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextView.class);
        btnOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local before the field is cleared, so the dialog's view
        // fields can still be nulled below.
        TipDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rvList = null;
        target.btnOk = null;

        btnOkView.setOnClickListener(null);
        btnOkView = null;
    }
}
