/*
 * Stores the draggable add button on the activity without a click handler, and attaches the shared
 * onClick to the error page, the search row and the title. The three clickable views are kept in
 * fields for unbind. unbind clears the stored button and removes each listener. The binding is
 * single-use, so a second unbind throws.
 */
package com.selvenor.petalarm.ui.account;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.widget.DraggableButton;

/**
 * Binds AccountMainActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class AccountMainActivity_ViewBinding implements Unbinder {
  private AccountMainActivity target;

  private View view_pageError;

  private View view_rl_search_account;

  private View view_tvTitle;

  public AccountMainActivity_ViewBinding(final AccountMainActivity target, View source) {
    this.target = target;

    View view;
    // The view under iv_action_add is checked to be a DraggableButton. A different view type under
    // that id fails when the activity is bound.
    target.ivActionAdd = Utils.findRequiredViewAsType(source, R.id.iv_action_add, "field 'ivActionAdd'", DraggableButton.class);
    // A click on the error page reaches the same onClick as search and title, so the handler must
    // recognise it by the view it is passed.
    view = Utils.findRequiredView(source, R.id.pageError, "method 'onClick'");
    view_pageError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_search_account, "method 'onClick'");
    view_rl_search_account = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTitle, "method 'onClick'");
    view_tvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no reference to the add button.
    target.ivActionAdd = null;
    view_pageError.setOnClickListener(null);
    view_pageError = null;
    view_rl_search_account.setOnClickListener(null);
    view_rl_search_account = null;
    view_tvTitle.setOnClickListener(null);
    view_tvTitle = null;
  }
}
