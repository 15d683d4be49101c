/*
 * Routes taps on cbSelectAll, btnCheck and btnDelete to MallCartFragment's onClick(View), on top
 * of the list bindings the base class sets up. The constructor lets the base bind first, then adds
 * the three listeners. unbind removes them and hands over to the base last, so the cart's own
 * views are released before the shared ones.
 */
package com.selvenor.petalarm.ui.mall.fragment;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds MallCartFragment's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class MallCartFragment_ViewBinding extends module.base.BaseListFragment_ViewBinding {
  /**
   * This class's own reference, nulled in its unbind so that a repeat call is caught before
   * super.unbind runs.
   */
  private MallCartFragment target;

  private View view_cbSelectAll;

  private View view_btnCheck;

  private View view_btnDelete;

  public MallCartFragment_ViewBinding(final MallCartFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // cbSelectAll gets a click listener like the buttons, so its taps also reach onClick through
    // debouncing.
    view = Utils.findRequiredView(source, R.id.cbSelectAll, "method 'onClick'");
    view_cbSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheck, "method 'onClick'");
    view_btnCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onClick'");
    view_btnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MallCartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_cbSelectAll.setOnClickListener(null);
    view_cbSelectAll = null;
    view_btnCheck.setOnClickListener(null);
    view_btnCheck = null;
    view_btnDelete.setOnClickListener(null);
    view_btnDelete = null;

    super.unbind();
  }
}
