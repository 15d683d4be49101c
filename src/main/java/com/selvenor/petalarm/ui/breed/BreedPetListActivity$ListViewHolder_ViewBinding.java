/*
 * Binds the five views of one pet list row to the holder's fields, and clears them again on
 * unbind. The constructor looks up each view in the given source view by id and checks its type.
 * Unbind works only once.
 */
package com.selvenor.petalarm.ui.breed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class BreedPetListActivity$ListViewHolder_ViewBinding implements Unbinder {
  private BreedPetListActivity.ListViewHolder target;

  public BreedPetListActivity$ListViewHolder_ViewBinding(BreedPetListActivity.ListViewHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, 2131296876,
        "field 'ivAvatar'", ImageView.class);
    target.ivChose = Utils.findRequiredViewAsType(source, R.id.ivChose,
        "field 'ivChose'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, 2131297997,
        "field 'tvName'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender,
        "field 'ivGender'", ImageView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, 2131297943,
        "field 'tvBirthday'", TextView.class);
  }

  @Override
  public void unbind() {
    BreedPetListActivity.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
     // The stored target is cleared before the fields, so any second unbind call finds null and
     // throws.
     this.target = null;

    target.ivAvatar = null;
    target.ivChose = null;
    target.tvName = null;
    target.ivGender = null;
    target.tvBirthday = null;
  }
}
