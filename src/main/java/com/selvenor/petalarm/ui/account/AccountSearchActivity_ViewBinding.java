/*
 * Gives the search row and the details row the activity's shared onClick, and stores neither of
 * them on the activity. Both views are held here only so that unbind can detach their listeners.
 * unbind works once.
 */
package com.selvenor.petalarm.ui.account;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds AccountSearchActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class AccountSearchActivity_ViewBinding implements Unbinder {
  private AccountSearchActivity target;

  private View view_rl_search;

  private View view_rl_details;

  public AccountSearchActivity_ViewBinding(final AccountSearchActivity target, View source) {
    this.target = target;

    View view;
    // The listener is debounced, so taps that arrive together reach onClick only once.
    view = Utils.findRequiredView(source, R.id.rl_search, "method 'onClick'");
    view_rl_search = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same onClick receives this row's view, and the view is the only thing that tells it
    // apart from the search row.
    view = Utils.findRequiredView(source, R.id.rl_details, "method 'onClick'");
    view_rl_details = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountSearchActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_rl_search.setOnClickListener(null);
    view_rl_search = null;
    view_rl_details.setOnClickListener(null);
    view_rl_details = null;
  }
}
