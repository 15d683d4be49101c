/*
 * Wires five views of LoginActivity's layout to a single handler, target.onClick, which must tell
 * them apart by the view passed in. unbind removes all five listeners and the stored references.
 * None of these views becomes a field of the activity.
 */
package com.selvenor.petalarm.ui.login;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds LoginActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view_btnWx;

  private View view_btnLogin;

  private View view_btnQQ;

  private View view_tvSendAuthCode;

  private View view_tv_agreement;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing, so a layout that lacks any one of the five views
    // fails at bind time.
    view = Utils.findRequiredView(source, R.id.btnWx, "method 'onClick'");
    view_btnWx = view;
    // Because the listener debounces, a rapid second tap on any of these views is dropped until
    // the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onClick'");
    view_btnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnQQ, "method 'onClick'");
    view_btnQQ = view;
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
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    view_tv_agreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The null check makes a repeated unbind fail at once instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each removal breaks the view's link to the listener and so to the activity that the listener
    // captured.
    view_btnWx.setOnClickListener(null);
    view_btnWx = null;
    view_btnLogin.setOnClickListener(null);
    view_btnLogin = null;
    view_btnQQ.setOnClickListener(null);
    view_btnQQ = null;
    view_tvSendAuthCode.setOnClickListener(null);
    view_tvSendAuthCode = null;
    view_tv_agreement.setOnClickListener(null);
    view_tv_agreement = null;
  }
}
