package com.selvenor.petalarm.ui.pet;

import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds PetListActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PetListActivity_ViewBinding implements Unbinder {
  private PetListActivity target;

  public PetListActivity_ViewBinding(final PetListActivity target, View source) {
    this.target = target;

    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btnClear, "field 'btnClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    PetListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClear = null;
  }
}
