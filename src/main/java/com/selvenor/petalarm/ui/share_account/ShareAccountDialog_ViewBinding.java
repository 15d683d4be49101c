/*
 * Binds ShareAccountDialog's layout: two views are stored straight into the dialog's ivAvatar and
 * tvInfo fields, and the btnOp and btnClose buttons forward clicks to its onClick through
 * debouncing listeners. unbind nulls the dialog's fields and removes the listeners. Only a
 * constructor taking an explicit root exists, so the caller supplies the dialog's view.
 */
package com.selvenor.petalarm.ui.share_account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class ShareAccountDialog_ViewBinding implements Unbinder {
  private ShareAccountDialog target;

  private View btnOpView;

  private View btnCloseView;

  public ShareAccountDialog_ViewBinding(final ShareAccountDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts, failing if the view under that id is not an ImageView or
    // TextView.
    target.ivAvatar = Utils.findRequiredViewAsType(source, 2131296876, "field 'ivAvatar'", ImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, 2131297973, "field 'tvInfo'", TextView.class);
    btnOpView = Utils.findRequiredView(source, R.id.btnOp, "method 'onClick'");
    btnOpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    btnCloseView = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");
    btnCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ShareAccountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The local copy of target is still usable here although the field was just cleared.
    target.ivAvatar = null;
    target.tvInfo = null;

    btnOpView.setOnClickListener(null);
    btnOpView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
