package com.selvenor.petalarm.ui.pet;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.angcyo.tablayout.DslTabLayout;
import com.selvenor.petalarm.R;

/**
 * Binds PetDetailNewActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PetDetailNewActivity_ViewBinding implements Unbinder {
  private PetDetailNewActivity target;

  public PetDetailNewActivity_ViewBinding(final PetDetailNewActivity target, View source) {
    this.target = target;

    target.tabsPet = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabsPet'", DslTabLayout.class);
  }

  @Override
  public void unbind() {
    PetDetailNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabsPet = null;
  }
}
