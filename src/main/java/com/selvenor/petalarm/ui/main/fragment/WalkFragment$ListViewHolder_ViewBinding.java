/*
 * Attaches the three text views of a walk list row to the holder's tvTime, tvDistance and
 * tvDuration fields, and clears them again. The constructor fills the fields from the row's view,
 * and unbind empties them. A second call to unbind throws.
 */
package com.selvenor.petalarm.ui.main.fragment;

import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds WalkFragment.ListViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class WalkFragment$ListViewHolder_ViewBinding implements Unbinder {
  private WalkFragment.ListViewHolder target;

  public WalkFragment$ListViewHolder_ViewBinding(final WalkFragment.ListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view is not a TextView, so a
    // layout change fails at bind time.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    WalkFragment.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvDistance = null;
    target.tvDuration = null;
  }
}
