/*
 * Sends clicks on PayActivity's tvPay view to its onClick through a debouncing listener; no view
 * is stored in the activity. findRequiredView throws if source lacks tvPay. unbind clears the
 * listener so the view stops referencing the activity, and a second call throws.
 */
package com.selvenor.petalarm.ui.common;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds PayActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  private View view_tvPay;

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvPay, "method 'onClick'");
    view_tvPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_tvPay.setOnClickListener(null);
    view_tvPay = null;
  }
}
