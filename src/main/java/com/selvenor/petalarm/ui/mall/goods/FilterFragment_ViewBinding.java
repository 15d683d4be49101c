/*
 * Sends taps on btnReset and btnSave in FilterFragment to its onClick(View), which must switch on
 * the view's id since both go to the same method. unbind detaches both listeners and drops the
 * views, and it throws if run twice.
 */
package com.selvenor.petalarm.ui.mall.goods;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds FilterFragment's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  private View view_btnReset;

  private View view_btnSave;

  public FilterFragment_ViewBinding(final FilterFragment target, View source) {
    this.target = target;

    View view;
    // btnReset is looked up first, so when both views are missing the error names btnReset.
    view = Utils.findRequiredView(source, R.id.btnReset, "method 'onClick'");
    view_btnReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'");
    view_btnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnReset.setOnClickListener(null);
    view_btnReset = null;
    view_btnSave.setOnClickListener(null);
    view_btnSave = null;
  }
}
