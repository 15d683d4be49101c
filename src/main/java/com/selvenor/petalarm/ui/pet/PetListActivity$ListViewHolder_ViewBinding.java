/*
 * Binds the seven view fields of the pet list row holder to views found by id in a row view, and
 * clears them again on unbind.
 */
package com.selvenor.petalarm.ui.pet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

public final class PetListActivity$ListViewHolder_ViewBinding implements Unbinder {

  private PetListActivity.ListViewHolder target;

  /**
   * Each lookup is required and typed, so a missing id or a view of the wrong class fails here. A
   * change to the row layout must keep all seven ids and their view types.
   */
  public PetListActivity$ListViewHolder_ViewBinding(PetListActivity.ListViewHolder target, View view) {
    this.target = target;
    target.ivAvatar = Utils.findRequiredViewAsType(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.ivChose = Utils.findRequiredViewAsType(view, R.id.ivChose, "field 'ivChose'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(view, R.id.ivGender, "field 'ivGender'", ImageView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(view, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(view, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(view, R.id.tvDelete, "field 'tvDelete'", TextView.class);
  }

  @Override
  public void unbind() {
    PetListActivity.ListViewHolder target = this.target;
    // Clearing target before the fields makes any second unbind call hit this check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.ivChose = null;
    target.tvName = null;
    target.ivGender = null;
    target.tvBirthday = null;
    target.tvEdit = null;
    target.tvDelete = null;
  }
}
