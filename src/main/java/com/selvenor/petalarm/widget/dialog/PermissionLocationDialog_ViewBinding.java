/*
 * Connects a confirm view and a cancel view of PermissionLocationDialog to the dialog's
 * onClick(View) and assigns no fields. Each view is kept here only so unbind can take its listener
 * off again.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds PermissionLocationDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PermissionLocationDialog_ViewBinding implements Unbinder {
  private PermissionLocationDialog target;

  private View view_iv_location_permission_confirm;

  private View view_tv_location_permission_cancel;

  public PermissionLocationDialog_ViewBinding(final PermissionLocationDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView returns a plain View and no cast is made, since only its click matters,
    // whatever its class in the layout.
    view = Utils.findRequiredView(source, R.id.iv_location_permission_confirm, "method 'onClick'");
    view_iv_location_permission_confirm = view;
    // A debounced click arriving before the previous debounced one has been handled is dropped, so
    // one double tap cannot confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location_permission_cancel, "method 'onClick'");
    view_tv_location_permission_cancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PermissionLocationDialog target = this.target;
    // A second unbind throws. After the first call, this binding no longer references the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_iv_location_permission_confirm.setOnClickListener(null);
    view_iv_location_permission_confirm = null;
    view_tv_location_permission_cancel.setOnClickListener(null);
    view_tv_location_permission_cancel = null;
  }
}
