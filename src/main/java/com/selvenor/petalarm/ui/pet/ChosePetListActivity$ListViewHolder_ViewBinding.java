/*
 * Fills the pet-choice row holder's avatar, check mark, name, gender, duration and death views
 * from the row layout, and nulls them again on unbind. Each lookup both finds and casts, and
 * throws IllegalStateException when the id is missing or the view is of another type.
 */
package com.selvenor.petalarm.ui.pet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds ChosePetListActivity.ListViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ChosePetListActivity$ListViewHolder_ViewBinding implements Unbinder {
  private ChosePetListActivity.ListViewHolder target;

  public ChosePetListActivity$ListViewHolder_ViewBinding(final ChosePetListActivity.ListViewHolder target, View source) {
    this.target = target;

    // The avatar field reads the id ivAvatar_1, not ivAvatar, so renaming that id in the row
    // layout breaks binding.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar_1, "field 'ivAvatar'", ImageView.class);
    target.ivChose = Utils.findRequiredViewAsType(source, R.id.ivChose, "field 'ivChose'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvDeath = Utils.findRequiredViewAsType(source, R.id.tvDeath, "field 'tvDeath'", TextView.class);
  }

  @Override
  public void unbind() {
    ChosePetListActivity.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the holder's view fields are null, so holder code that runs afterwards must not
    // touch them.
    target.ivAvatar = null;
    target.ivChose = null;
    target.tvName = null;
    target.ivGender = null;
    target.tvDuration = null;
    target.tvDeath = null;
  }
}
