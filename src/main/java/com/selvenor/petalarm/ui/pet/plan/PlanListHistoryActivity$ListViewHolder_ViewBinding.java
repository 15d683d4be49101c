/*
 * Connects the list row holder's seven view fields to the views with matching ids inside one row
 * view, and clears them again on unbind. The constructor fills every field at once. unbind may run
 * only once after that, because the saved target is what marks a binding as live.
 */
package com.selvenor.petalarm.ui.pet.plan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class PlanListHistoryActivity$ListViewHolder_ViewBinding implements Unbinder {
  private PlanListHistoryActivity.ListViewHolder target;

  public PlanListHistoryActivity$ListViewHolder_ViewBinding(PlanListHistoryActivity.ListViewHolder target, View view) {
    this.target = target;

    // Each lookup fails at once if the id is absent from the row view or belongs to a different
    // view type, so a layout missing one of these ids breaks when the row is created.
    target.tvTime = Utils.findRequiredViewAsType(view, R.id.tvTime, "field 'tvTime'",
        TextView.class);
    target.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'",
        TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(view, R.id.tvDate, "field 'tvDate'",
        TextView.class);
    target.ivType = Utils.findRequiredViewAsType(view, R.id.ivType, "field 'ivType'",
        ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(view, R.id.tvTip, "field 'tvTip'",
        TextView.class);
    target.btnMark = Utils.findRequiredViewAsType(view, R.id.btnMark, "field 'btnMark'",
        TextView.class);
    target.tvTimeLeftKey = Utils.findRequiredViewAsType(view, R.id.tvTimeLeftKey,
        "field 'tvTimeLeftKey'", TextView.class);
  }

  @Override
  public void unbind() {
    PlanListHistoryActivity.ListViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
