/*
 * Fills the five view fields of a PetListFragment.ListViewHolder from a row view, and clears them
 * again. The constructor looks up each id in the source view and casts it, failing when a view is
 * missing or has the wrong type. unbind nulls those fields and works once per binding, because a
 * second call throws.
 */
package com.selvenor.petalarm.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class PetListFragment$ListViewHolder_ViewBinding implements Unbinder {
  private PetListFragment.ListViewHolder target;

  public PetListFragment$ListViewHolder_ViewBinding(PetListFragment.ListViewHolder target, View source) {
    this.target = target;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'",
        ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'",
        TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'",
        TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'",
        ImageView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'",
        TextView.class);
  }

  @Override
  public void unbind() {
    PetListFragment.ListViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first is what makes any later unbind call reach the exception above.
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvType = null;
    target.ivGender = null;
    target.tvBirthday = null;
  }
}
