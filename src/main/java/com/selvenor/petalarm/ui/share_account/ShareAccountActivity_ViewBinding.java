/*
 * Routes clicks on the btnLogoutShare and btnInvite views to ShareAccountActivity's onClick, each
 * through a debouncing listener, and clears both listeners on unbind. Both lookups are required,
 * so a layout missing either id fails in the constructor rather than later.
 */
package com.selvenor.petalarm.ui.share_account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class ShareAccountActivity_ViewBinding implements Unbinder {
  private ShareAccountActivity target;

  private View btnLogoutShareView;

  private View btnInviteView;

  /**
   * Searches from the activity's decor view; calling this before the layout is set makes the first
   * lookup fail.
   */
  public ShareAccountActivity_ViewBinding(ShareAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareAccountActivity_ViewBinding(final ShareAccountActivity target, View source) {
    this.target = target;

    btnLogoutShareView = Utils.findRequiredView(source, R.id.btnLogoutShare, "method 'onClick'");
    btnLogoutShareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    btnInviteView = Utils.findRequiredView(source, R.id.btnInvite, "method 'onClick'");
    btnInviteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ShareAccountActivity target = this.target;
    // After the first unbind target is null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnLogoutShareView.setOnClickListener(null);
    btnLogoutShareView = null;
    btnInviteView.setOnClickListener(null);
    btnInviteView = null;
  }
}
