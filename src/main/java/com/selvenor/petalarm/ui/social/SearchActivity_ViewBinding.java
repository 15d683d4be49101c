/*
 * Sends clicks on the tvClose view to SearchActivity.onClick, and removes that listener when
 * unbound.
 */
package com.selvenor.petalarm.ui.social;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds SearchActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * The only state besides target. Unbind needs it because the activity keeps no field for
   * tvClose.
   */
  private View view_tvClose;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvClose, "method 'onClick'");
    view_tvClose = view;
    // The target parameter is final so that the anonymous listener can capture it. The listener
    // passes the clicked view on unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_tvClose.setOnClickListener(null);
    view_tvClose = null;
  }
}
