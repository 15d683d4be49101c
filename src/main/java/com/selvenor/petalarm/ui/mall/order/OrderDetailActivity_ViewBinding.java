/*
 * Sends taps on the ten action buttons of OrderDetailActivity to its one onClick(View), which has
 * to switch on the view id: copy, customer service, delete, pay, rate, refund, reorder, take, view
 * message and cancel. No view fields are filled; each found view is kept only so unbind can take
 * its listener off. The constructor binds in a fixed order and stops at the first missing id,
 * leaving the later buttons without listeners. unbind may run once, and a second call throws.
 */
package com.selvenor.petalarm.ui.mall.order;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds OrderDetailActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind, which nulls it to mark the bindings as
   * cleared.
   */
  private OrderDetailActivity target;

  private View view_btnCopy;

  private View view_btnCustomerService;

  private View view_btnDelete;

  private View view_btnPay;

  private View view_btnRate;

  private View view_btnRefund;

  private View view_btnReorder;

  private View view_btnTake;

  private View view_btnViewMsg;

  private View view_btnCancel;

  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each of the ten lookups is required: findRequiredView throws IllegalStateException for an
    // absent id rather than returning null.
    view = Utils.findRequiredView(source, R.id.btnCopy, "method 'onClick'");
    view_btnCopy = view;
    // Each button has its own DebouncingOnClickListener, but all of them call the same
    // target.onClick with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCustomerService, "method 'onClick'");
    view_btnCustomerService = view;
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
    view = Utils.findRequiredView(source, R.id.btnPay, "method 'onClick'");
    view_btnPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRate, "method 'onClick'");
    view_btnRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRefund, "method 'onClick'");
    view_btnRefund = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReorder, "method 'onClick'");
    view_btnReorder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTake, "method 'onClick'");
    view_btnTake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnViewMsg, "method 'onClick'");
    view_btnViewMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    view_btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws before touching any view.
    OrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener captured the activity, so removing it drops that view's hold on the activity.
    view_btnCopy.setOnClickListener(null);
    view_btnCopy = null;
    view_btnCustomerService.setOnClickListener(null);
    view_btnCustomerService = null;
    view_btnDelete.setOnClickListener(null);
    view_btnDelete = null;
    view_btnPay.setOnClickListener(null);
    view_btnPay = null;
    view_btnRate.setOnClickListener(null);
    view_btnRate = null;
    view_btnRefund.setOnClickListener(null);
    view_btnRefund = null;
    view_btnReorder.setOnClickListener(null);
    view_btnReorder = null;
    view_btnTake.setOnClickListener(null);
    view_btnTake = null;
    view_btnViewMsg.setOnClickListener(null);
    view_btnViewMsg = null;
    view_btnCancel.setOnClickListener(null);
    view_btnCancel = null;
  }
}
