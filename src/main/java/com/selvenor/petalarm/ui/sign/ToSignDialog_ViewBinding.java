/*
 * Connects the btnToSign and btnClose views of ToSignDialog to the dialog's onClick through
 * debouncing listeners and disconnects them on unbind. The caller passes the root to search, as no
 * decor-view constructor is offered.
 */
package com.selvenor.petalarm.ui.sign;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class ToSignDialog_ViewBinding implements Unbinder {
  private ToSignDialog target;

  private View btnToSignView;

  private View btnCloseView;

  /**
   * Both lookups throw if their id is missing under source, so no binding object is returned to
   * unbind.
   */
  public ToSignDialog_ViewBinding(final ToSignDialog target, View source) {
    this.target = target;

    btnToSignView = Utils.findRequiredView(source, R.id.btnToSign, "method 'onClick'");
    btnToSignView.setOnClickListener(new DebouncingOnClickListener() {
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
    // Reading target into a local before nulling the field lets this check reject a second call.
    ToSignDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnToSignView.setOnClickListener(null);
    btnToSignView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
