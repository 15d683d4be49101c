/*
 * Attaches a click handler to each of the three views btnClear, tvSendAuthCode and btnCommit in
 * BindPhoneActivity's layout, and unbind detaches them again. Every handler forwards to
 * target.onClick, so that method tells the buttons apart by the view it receives. No view is
 * stored on the activity as a field. The three references kept here exist so that unbind can clear
 * them.
 */
package com.selvenor.petalarm.ui.login;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds BindPhoneActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  private View view_btnClear;

  private View view_tvSendAuthCode;

  private View view_btnCommit;

  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the quoted text names the
    // binding in that error.
    view = Utils.findRequiredView(source, R.id.btnClear, "method 'onClick'");
    view_btnClear = view;
    // The debouncing listener drops a second tap that arrives before the main thread re-enables
    // clicks, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSendAuthCode, "method 'onClick'");
    view_tvSendAuthCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCommit, "method 'onClick'");
    view_btnCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener ends the view's hold on the anonymous listener and, through it, on
    // the activity that listener captured.
    view_btnClear.setOnClickListener(null);
    view_btnClear = null;
    view_tvSendAuthCode.setOnClickListener(null);
    view_tvSendAuthCode = null;
    view_btnCommit.setOnClickListener(null);
    view_btnCommit = null;
  }
}
