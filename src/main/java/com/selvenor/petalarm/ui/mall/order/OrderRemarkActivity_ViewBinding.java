/*
 * Connects the remark screen's submit button to the activity's onClick through a debounced
 * listener. On unbind it removes the listener and drops the view reference.
 */
package com.selvenor.petalarm.ui.mall.order;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds OrderRemarkActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class OrderRemarkActivity_ViewBinding implements Unbinder {
  private OrderRemarkActivity target;

  private View view_btnSubmit;

  public OrderRemarkActivity_ViewBinding(final OrderRemarkActivity target, View source) {
    this.target = target;

    View view;
    // If the layout has no btnSubmit, this throws at bind time.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onClick'");
    view_btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clearing target first makes any second unbind throw instead of touching views that were
   * already released.
   */
  @Override
  public void unbind() {
    OrderRemarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnSubmit.setOnClickListener(null);
    view_btnSubmit = null;
  }
}
