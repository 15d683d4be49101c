/*
 * Finds four views of PetGrowthActivity's layout, checks each one's type and stores it straight
 * into the activity's fields, then nulls those fields again in unbind. No click listeners are set
 * here.
 */
package com.selvenor.petalarm.ui.pet;

import android.view.View;
import android.widget.FrameLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.angcyo.tablayout.DslTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.widget.DraggableButton;

/**
 * Binds PetGrowthActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PetGrowthActivity_ViewBinding implements Unbinder {
  private PetGrowthActivity target;

  public PetGrowthActivity_ViewBinding(final PetGrowthActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a DraggableButton, and
    // the message names actionAdd.
    target.actionAdd = Utils.findRequiredViewAsType(source, R.id.iv_float_action_add, "field 'actionAdd'", DraggableButton.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerLayout'", FrameLayout.class);
    target.tabsPet = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabsPet'", DslTabLayout.class);
  }

  @Override
  public void unbind() {
    PetGrowthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The local target still points at the activity although this.target is already null; the
    // activity's view fields must not be used after this.
    target.actionAdd = null;
    target.appBar = null;
    target.containerLayout = null;
    target.tabsPet = null;
  }
}
