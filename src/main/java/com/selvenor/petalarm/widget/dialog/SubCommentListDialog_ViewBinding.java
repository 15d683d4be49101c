/*
 * Wires a SubCommentListDialog to its layout. The constructor stores the list and main layout
 * views in the dialog and routes clicks on the back button, the more button and the input card to
 * the dialog's onClick. unbind reverses this once, nulling those fields and removing the
 * listeners.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;

public class SubCommentListDialog_ViewBinding implements Unbinder {
    private SubCommentListDialog target;

    private View view7f09027f;
    private View view7f090283;
    private View view7f090161;

    public SubCommentListDialog_ViewBinding(SubCommentListDialog target, View source) {
        this.target = target;

        // This throws here if rvList is missing or is not an EasyRecyclerView, instead of failing
        // later when the dialog uses it.
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", EasyRecyclerView.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
        // The three clickable views are held only by this object so that unbind can remove their
        // listeners; the dialog gets no field for them.
        view7f09027f = Utils.findRequiredView(source, R.id.ivBtnBack, "method 'onClick'");
        view7f09027f.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view7f090283 = Utils.findRequiredView(source, R.id.ivBtnMore, "method 'onClick'");
        view7f090283.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view7f090161 = Utils.findRequiredView(source, R.id.cvInput, "method 'onClick'");
        view7f090161.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SubCommentListDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // This is cleared first, so any later unbind throws the exception above.
        this.target = null;

        target.rvList = null;
        target.mainLayout = null;

        // Removing each listener drops the view's reference, through the anonymous class, to the
        // dialog.
        view7f09027f.setOnClickListener(null);
        view7f09027f = null;
        view7f090283.setOnClickListener(null);
        view7f090283 = null;
        view7f090161.setOnClickListener(null);
        view7f090161 = null;
    }
}
