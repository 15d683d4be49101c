/*
 * Sends clicks on the dialog's tv_action_detail and tv_confirm views to its single onClick method,
 * which tells them apart by the view passed in. The constructor finds both views as required,
 * keeps them and sets debouncing listeners; unbind removes both listeners, clears the references
 * and throws if the binding was already released.
 */
package com.selvenor.petalarm.ui.gallery.dialog;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds PhotoMoveDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PhotoMoveDialog_ViewBinding implements Unbinder {
  private PhotoMoveDialog target;

  private View view_tv_action_detail;

  private View view_tv_confirm;

  public PhotoMoveDialog_ViewBinding(final PhotoMoveDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source has no view with this id.
    view = Utils.findRequiredView(source, R.id.tv_action_detail, "method 'onClick'");
    view_tv_action_detail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    view_tv_confirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoMoveDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A null target is the marker that unbind has run; the check above relies on it.
    this.target = null;

    // The listeners capture target, so removing them lets the dialog be released together with its
    // views.
    view_tv_action_detail.setOnClickListener(null);
    view_tv_action_detail = null;
    view_tv_confirm.setOnClickListener(null);
    view_tv_confirm = null;
  }
}
