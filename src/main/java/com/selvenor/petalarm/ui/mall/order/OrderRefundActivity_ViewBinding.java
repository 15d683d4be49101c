/*
 * Wires the reason row and the commit button of the refund screen to the activity's single
 * onClick, which tells them apart by the view passed in. Each view is kept in a field only so that
 * unbind can clear its listener and drop the reference.
 */
package com.selvenor.petalarm.ui.mall.order;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds OrderRefundActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class OrderRefundActivity_ViewBinding implements Unbinder {
  private OrderRefundActivity target;

  private View view_llReason;

  private View view_btnCommit;

  public OrderRefundActivity_ViewBinding(final OrderRefundActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llReason, "method 'onClick'");
    view_llReason = view;
    // Each button gets its own DebouncingOnClickListener, but the debounce state is shared across
    // them. A second tap that arrives before the main thread re-enables clicks is dropped.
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
    OrderRefundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_llReason.setOnClickListener(null);
    view_llReason = null;
    view_btnCommit.setOnClickListener(null);
    view_btnCommit = null;
  }
}
