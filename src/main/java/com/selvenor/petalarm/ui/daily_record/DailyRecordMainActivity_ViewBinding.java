package com.selvenor.petalarm.ui.daily_record;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.angcyo.tablayout.DslTabLayout;
import com.selvenor.petalarm.R;

/**
 * Binds DailyRecordMainActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class DailyRecordMainActivity_ViewBinding implements Unbinder {
  private DailyRecordMainActivity target;

  public DailyRecordMainActivity_ViewBinding(final DailyRecordMainActivity target, View source) {
    this.target = target;

    target.tabsPet = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabsPet'", DslTabLayout.class);
  }

  @Override
  public void unbind() {
    DailyRecordMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabsPet = null;
  }
}
