/*
 * Sends taps on the address and remark rows, the discount text and the submit button of
 * OrderConfirmActivity to its onClick(View), which tells them apart by id. No fields are filled;
 * each view is kept only so unbind can remove its listener. All four views are required, so a
 * layout missing any of them fails when the constructor runs, and the error names that view's
 * binding.
 */
package com.selvenor.petalarm.ui.mall.order;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds OrderConfirmActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class OrderConfirmActivity_ViewBinding implements Unbinder {
  private OrderConfirmActivity target;

  private View view_clAddress;

  private View view_clRemark;

  private View view_tvDiscount;

  private View view_btnSubmit;

  public OrderConfirmActivity_ViewBinding(final OrderConfirmActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.clAddress, "method 'onClick'");
    view_clAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clRemark, "method 'onClick'");
    view_clRemark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDiscount, "method 'onClick'");
    view_tvDiscount = view;
    // Debouncing means a rapid double tap on one of these controls, btnSubmit included, triggers
    // onClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onClick'");
    view_btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the null check and the clearing work from one read. After this, a second
    // unbind throws IllegalStateException.
    OrderConfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_clAddress.setOnClickListener(null);
    view_clAddress = null;
    view_clRemark.setOnClickListener(null);
    view_clRemark = null;
    view_tvDiscount.setOnClickListener(null);
    view_tvDiscount = null;
    view_btnSubmit.setOnClickListener(null);
    view_btnSubmit = null;
  }
}
