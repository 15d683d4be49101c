/*
 * Fills the holder's ivIcon field from the row view when constructed and clears it in unbind; no
 * clicks are wired here.
 */
package com.selvenor.petalarm.ui.type;

import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds CustomizeTypeEditActivity.ListViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class CustomizeTypeEditActivity$ListViewHolder_ViewBinding implements Unbinder {
  private CustomizeTypeEditActivity.ListViewHolder target;

  public CustomizeTypeEditActivity$ListViewHolder_ViewBinding(final CustomizeTypeEditActivity.ListViewHolder target, View source) {
    this.target = target;

    // Fails at bind time if the row layout has no ivIcon view or that view is not an ImageView.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomizeTypeEditActivity.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field drops the holder's reference to the row's view.
    target.ivIcon = null;
  }
}
