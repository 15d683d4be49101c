/*
 * Sends taps on tvSearch and btnMsg in MallCategoryFragment to its onClick(View). No view fields
 * are filled, only listeners. The views are kept here so unbind can detach those listeners, and a
 * second unbind throws.
 */
package com.selvenor.petalarm.ui.mall.fragment;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds MallCategoryFragment's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class MallCategoryFragment_ViewBinding implements Unbinder {
  private MallCategoryFragment target;

  private View view_tvSearch;

  private View view_btnMsg;

  public MallCategoryFragment_ViewBinding(final MallCategoryFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvSearch, "method 'onClick'");
    view_tvSearch = view;
    // Debouncing lets one click through, then ignores clicks until a reset posted to the view
    // runs, so a double tap on tvSearch calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMsg, "method 'onClick'");
    view_btnMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MallCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_tvSearch.setOnClickListener(null);
    view_tvSearch = null;
    view_btnMsg.setOnClickListener(null);
    view_btnMsg = null;
  }
}
