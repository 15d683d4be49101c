/*
 * Fills the dialog's tabs and vpList fields from the source view and sends btnClear clicks to the
 * dialog's onClick. Unbind reverses all of this and may be called only once.
 */
package com.selvenor.petalarm.ui.camera.dialog;

import android.view.View;
import android.widget.RadioGroup;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;
import module.widget.MyViewPager;

/**
 * Binds ChooseImageDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ChooseImageDialog_ViewBinding implements Unbinder {
  private ChooseImageDialog target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View view_btnClear;

  public ChooseImageDialog_ViewBinding(final ChooseImageDialog target, View source) {
    this.target = target;

    View view;
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RadioGroup.class);
    target.vpList = Utils.findRequiredViewAsType(source, R.id.vpList, "field 'vpList'", MyViewPager.class);
    view = Utils.findRequiredView(source, R.id.btnClear, "method 'onClick'");
    view_btnClear = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseImageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the bindings as released, so a second unbind throws.
    this.target = null;

    target.tabs = null;
    target.vpList = null;
    view_btnClear.setOnClickListener(null);
    view_btnClear = null;
  }
}
