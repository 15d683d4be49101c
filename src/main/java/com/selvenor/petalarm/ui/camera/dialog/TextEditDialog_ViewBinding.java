/*
 * Looks up the dialog's tabs and vpList views in source and fails if either id is missing or has
 * another type. Unbind sets both fields back to null.
 */
package com.selvenor.petalarm.ui.camera.dialog;

import android.view.View;
import android.widget.RadioGroup;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;
import module.widget.MyViewPager;

/**
 * Binds TextEditDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class TextEditDialog_ViewBinding implements Unbinder {
  private TextEditDialog target;

  public TextEditDialog_ViewBinding(final TextEditDialog target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RadioGroup.class);
    target.vpList = Utils.findRequiredViewAsType(source, R.id.vpList, "field 'vpList'", MyViewPager.class);
  }

  @Override
  public void unbind() {
    TextEditDialog target = this.target;
    // Unbind works only once, because a null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.vpList = null;
  }
}
