/*
 * Attaches the activity's shared onClick to the cancel row and to cb_account_edit_type, and stores
 * neither of them on the activity. The views are kept in fields only for unbind, which removes
 * both listeners and may run once.
 */
package com.selvenor.petalarm.ui.account;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds SearchAccountDetailsActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class SearchAccountDetailsActivity_ViewBinding implements Unbinder {
  private SearchAccountDetailsActivity target;

  private View view_rl_cancel;

  private View view_cb_account_edit_type;

  public SearchAccountDetailsActivity_ViewBinding(final SearchAccountDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if rl_cancel is missing, so the layout must contain it.
    view = Utils.findRequiredView(source, R.id.rl_cancel, "method 'onClick'");
    view_rl_cancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // cb_account_edit_type is looked up as a plain View with no cast, so any view type under that
    // id binds. Only its click is wired.
    view = Utils.findRequiredView(source, R.id.cb_account_edit_type, "method 'onClick'");
    view_cb_account_edit_type = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchAccountDetailsActivity target = this.target;
    // Throws if unbind was already called.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_rl_cancel.setOnClickListener(null);
    view_rl_cancel = null;
    view_cb_account_edit_type.setOnClickListener(null);
    view_cb_account_edit_type = null;
  }
}
