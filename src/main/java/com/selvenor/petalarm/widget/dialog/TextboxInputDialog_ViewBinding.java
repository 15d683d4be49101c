/*
 * Wires a TextboxInputDialog to its layout. The constructor fills the title, input, cancel and OK
 * fields and sends clicks on cancel, OK and clear to the dialog's onClick. Cancel and OK are kept
 * both as dialog fields and as clickable views here, while clear is only clickable. unbind
 * reverses all of this once, and a second call throws.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class TextboxInputDialog_ViewBinding implements Unbinder {
    private TextboxInputDialog target;

    private View view7f0900c0;
    private View view7f0900e6;
    private View view7f0900c4;

    /**
     * target is final because the anonymous listeners below capture it.
     */
    public TextboxInputDialog_ViewBinding(final TextboxInputDialog target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
        // One lookup serves both the field and the listener, and the description names both uses,
        // so the error for a missing view says what needed it.
        view7f0900c0 = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
        // castView checks that the view already found is a TextView and throws if not, without
        // searching source again.
        target.btnCancel = Utils.castView(view7f0900c0, R.id.btnCancel, "field 'btnCancel'", TextView.class);
        view7f0900c0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view7f0900e6 = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onClick'");
        target.btnOk = Utils.castView(view7f0900e6, R.id.btnOk, "field 'btnOk'", TextView.class);
        view7f0900e6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view7f0900c4 = Utils.findRequiredView(source, R.id.btnClear, "method 'onClick'");
        view7f0900c4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TextboxInputDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.etInput = null;
        // The cancel and OK fields are nulled here, but their listeners are detached below through
        // this object's own references to the same views.
        target.btnCancel = null;
        target.btnOk = null;

        view7f0900c0.setOnClickListener(null);
        view7f0900c0 = null;
        view7f0900e6.setOnClickListener(null);
        view7f0900e6 = null;
        view7f0900c4.setOnClickListener(null);
        view7f0900c4 = null;
    }
}
