package com.selvenor.petalarm.ui.mall.order;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds OrderRefundActivity.ReasonDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class OrderRefundActivity$ReasonDialog_ViewBinding implements Unbinder {
  private OrderRefundActivity.ReasonDialog target;

  public OrderRefundActivity$ReasonDialog_ViewBinding(final OrderRefundActivity.ReasonDialog target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrderRefundActivity.ReasonDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
