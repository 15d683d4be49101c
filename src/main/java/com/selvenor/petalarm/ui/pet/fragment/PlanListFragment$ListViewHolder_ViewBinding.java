/*
 * Copies seven views from one list row into the row holder's fields, and clears them again on
 * unbind. Each lookup fails at once if the row has no view with that id or the view is not of the
 * requested type. No click listeners are set here; the holder attaches its own in its init block
 * and in setData. A second unbind throws, because the target is cleared first.
 */
package com.selvenor.petalarm.ui.pet.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class PlanListFragment$ListViewHolder_ViewBinding implements Unbinder {
    private PlanListFragment.ListViewHolder target;

    public PlanListFragment$ListViewHolder_ViewBinding(PlanListFragment.ListViewHolder target, View view) {
        this.target = target;
        // The description text is used only in the failure message when the row lacks this view.
        target.tvTime = Utils.findRequiredViewAsType(view, 2131298081, "field 'tvTime'", TextView.class);

        target.tvName = Utils.findRequiredViewAsType(view, 2131297997, "field 'tvName'", TextView.class);

        target.tvDate = Utils.findRequiredViewAsType(view, 2131297925, "field 'tvDate'", TextView.class);

        target.ivType = Utils.findRequiredViewAsType(view, 2131296953, "field 'ivType'", ImageView.class);

        target.tvTip = Utils.findRequiredViewAsType(view, 2131298085, "field 'tvTip'", TextView.class);

        target.btnMark = Utils.findRequiredViewAsType(view, R.id.btnMark, "field 'btnMark'", TextView.class);

        target.tvTimeLeftKey = Utils.findRequiredViewAsType(view, R.id.tvTimeLeftKey, "field 'tvTimeLeftKey'", TextView.class);
    }

    @Override
    public void unbind() {
        PlanListFragment.ListViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first turns a repeated unbind into the exception above.
        this.target = null;

        target.tvTime = null;

        target.tvName = null;

        target.tvDate = null;

        target.ivType = null;

        target.tvTip = null;

        target.btnMark = null;

        target.tvTimeLeftKey = null;

    }
}
