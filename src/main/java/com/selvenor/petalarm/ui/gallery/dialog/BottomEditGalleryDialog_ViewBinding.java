/*
 * Sends clicks on three views of the dialog, tv_cancel_edit, tv_confirm_edit and ll_edit_gallery,
 * to its single onClick method, which has to tell them apart by the view it receives. The
 * constructor looks up each view as required, keeps a reference to it and sets a debouncing
 * listener on it. unbind reverses this for all three views and can run only once.
 */
package com.selvenor.petalarm.ui.gallery.dialog;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds BottomEditGalleryDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class BottomEditGalleryDialog_ViewBinding implements Unbinder {
  private BottomEditGalleryDialog target;

  private View view_tv_cancel_edit;

  private View view_tv_confirm_edit;

  private View view_ll_edit_gallery;

  public BottomEditGalleryDialog_ViewBinding(final BottomEditGalleryDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found in source; the description string names the
    // method the view was meant for in that message.
    view = Utils.findRequiredView(source, R.id.tv_cancel_edit, "method 'onClick'");
    view_tv_cancel_edit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_edit, "method 'onClick'");
    view_tv_confirm_edit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_gallery, "method 'onClick'");
    view_ll_edit_gallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BottomEditGalleryDialog target = this.target;
    // Clearing target marks the binding as released, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener drops its captured reference to the dialog, after which the view
    // fields are cleared as well.
    view_tv_cancel_edit.setOnClickListener(null);
    view_tv_cancel_edit = null;
    view_tv_confirm_edit.setOnClickListener(null);
    view_tv_confirm_edit = null;
    view_ll_edit_gallery.setOnClickListener(null);
    view_ll_edit_gallery = null;
  }
}
