/*
 * Stores the time text, cost text, list, tab layout and swipe refresh layout on the activity, and
 * makes only the time text clickable. The time view is looked up once and serves both as the field
 * and as the click source. unbind clears the five fields and the one listener, and refuses a
 * second call.
 */
package com.selvenor.petalarm.ui.account;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;
import module.widget.MyCommonTabLayout;

/**
 * Binds AccountMonthListActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class AccountMonthListActivity_ViewBinding implements Unbinder {
  private AccountMonthListActivity target;

  private View view_tvTime;

  public AccountMonthListActivity_ViewBinding(final AccountMonthListActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click, which is why the description names both.
    view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onClick'");
    target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'tvCost'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", MyCommonTabLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // The listener is attached only after all five fields have resolved. If any lookup throws,
    // tvTime is left without a listener.
    view_tvTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountMonthListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, any activity code that reads these fields gets null.
    target.tvTime = null;
    target.tvCost = null;
    target.rvList = null;
    target.tabs = null;
    target.refreshLayout = null;
    view_tvTime.setOnClickListener(null);
    view_tvTime = null;
  }
}
