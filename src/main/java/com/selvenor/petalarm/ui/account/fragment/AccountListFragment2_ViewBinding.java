/*
 * Assigns the fragment's smart refresh layout and its list, with no click wiring, and unbind sets
 * both back to null. Each lookup throws if its id is missing or the view there has another type.
 */
package com.selvenor.petalarm.ui.account.fragment;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selvenor.petalarm.R;

/**
 * Binds AccountListFragment2's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class AccountListFragment2_ViewBinding implements Unbinder {
  private AccountListFragment2 target;

  public AccountListFragment2_ViewBinding(final AccountListFragment2 target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The layout id is rv_list while the field is rvList, so the layout must use rv_list.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AccountListFragment2 target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvList = null;
  }
}
