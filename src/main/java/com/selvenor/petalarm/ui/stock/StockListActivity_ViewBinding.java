package com.selvenor.petalarm.ui.stock;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.angcyo.tablayout.DslTabLayout;
import com.selvenor.petalarm.R;

/**
 * Binds StockListActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class StockListActivity_ViewBinding implements Unbinder {
  private StockListActivity target;

  public StockListActivity_ViewBinding(final StockListActivity target, View source) {
    this.target = target;

    target.tabsMain = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabsMain'", DslTabLayout.class);
  }

  @Override
  public void unbind() {
    StockListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabsMain = null;
  }
}
