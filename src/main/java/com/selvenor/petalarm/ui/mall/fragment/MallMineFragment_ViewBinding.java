/*
 * Sends taps on tvAddress in MallMineFragment to its onClick(View). The constructor keeps the view
 * only so unbind can take the listener off again. After one unbind, another call throws.
 */
package com.selvenor.petalarm.ui.mall.fragment;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds MallMineFragment's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class MallMineFragment_ViewBinding implements Unbinder {
  private MallMineFragment target;

  private View view_tvAddress;

  public MallMineFragment_ViewBinding(final MallMineFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the layout has no tvAddress, so the fragment's view cannot be bound without it.
    view = Utils.findRequiredView(source, R.id.tvAddress, "method 'onClick'");
    view_tvAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MallMineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_tvAddress.setOnClickListener(null);
    view_tvAddress = null;
  }
}
