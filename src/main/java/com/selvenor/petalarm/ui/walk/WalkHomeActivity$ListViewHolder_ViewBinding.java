/*
 * Fills the walk row holder's tvTime, tvDistance and tvDuration fields from the row view when
 * constructed and nulls them in unbind; no clicks are wired.
 */
package com.selvenor.petalarm.ui.walk;

import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds WalkHomeActivity.ListViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class WalkHomeActivity$ListViewHolder_ViewBinding implements Unbinder {
  private WalkHomeActivity.ListViewHolder target;

  public WalkHomeActivity$ListViewHolder_ViewBinding(final WalkHomeActivity.ListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the row lacks the id or the view is not a TextView; a
    // failure at a later id leaves the earlier fields already set.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    WalkHomeActivity.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvDistance = null;
    target.tvDuration = null;
  }
}
