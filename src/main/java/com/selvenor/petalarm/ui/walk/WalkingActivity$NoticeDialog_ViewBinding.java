/*
 * Connects a WalkingActivity.NoticeDialog to the views of its inflated layout. The constructor
 * fills the dialog's message text view and checkbox fields, and sends taps on the close and
 * settings buttons to the dialog's onClick. unbind reverses all of it and may run only once. The
 * two button views are kept in fields so that their listeners can be detached later.
 */
package com.selvenor.petalarm.ui.walk;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class WalkingActivity$NoticeDialog_ViewBinding implements Unbinder {
    private WalkingActivity.NoticeDialog target;

    private View view7f0900c0;
    private View view7f0900e6;

    /**
     * @param target 继承DialogWrapper的对象
     * @param view   Dialog View
     */
    public WalkingActivity$NoticeDialog_ViewBinding(final WalkingActivity.NoticeDialog target, View view) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from the view, so a layout without
        // these views fails here at bind time instead of at first use.
        target.tvMsg = Utils.findRequiredViewAsType(view, R.id.tvMsg, "field 'tvMsg'", TextView.class);
        target.cbNoMore = Utils.findRequiredViewAsType(view, R.id.cbNoMore, "field 'cbNoMore'", CheckBox.class);
        view7f0900c0 = Utils.findRequiredView(view, R.id.btnClose, "method 'onClick'");

        // OnClick事件
        view7f0900c0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view7f0900e6 = Utils.findRequiredView(view, R.id.btnSet, "method 'onClick'");
        view7f0900e6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local and then nulled, so a second unbind finds null and throws
        // instead of clearing fields twice.
        WalkingActivity.NoticeDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.tvMsg = null;
        target.cbNoMore = null;

        view7f0900c0.setOnClickListener(null);
        view7f0900c0 = null;
        view7f0900e6.setOnClickListener(null);
        view7f0900e6 = null;
    }
}
