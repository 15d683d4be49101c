/*
 * Binds BreedPetListActivity's btnClear from a root view, which is the window's decor view when no
 * root is given. unbind nulls both the field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.selvenor.petalarm.ui.breed;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class BreedPetListActivity_ViewBinding implements Unbinder {
  private BreedPetListActivity target;

  public BreedPetListActivity_ViewBinding(BreedPetListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BreedPetListActivity_ViewBinding(BreedPetListActivity target, View source) {
    this.target = target;

    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btnClear, "field 'btnClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    BreedPetListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClear = null;
  }
}
