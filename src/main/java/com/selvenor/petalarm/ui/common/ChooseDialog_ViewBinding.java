/*
 * Binds ChooseDialog's list and header views from source and sends clicks on the header and footer
 * to its onClick; unbind reverses this and throws if called twice. The footer is only a click
 * target, not a dialog field, so its one reference here is view_vFooter.
 */
package com.selvenor.petalarm.ui.common;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds ChooseDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ChooseDialog_ViewBinding implements Unbinder {
  private ChooseDialog target;

  private View view_vFooter;

  private View view_vHeader;

  public ChooseDialog_ViewBinding(final ChooseDialog target, View source) {
    this.target = target;

    View view;
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.vHeader, "field 'vHeader' and method 'onClick'");
    target.vHeader = Utils.castView(view, R.id.vHeader, "field 'vHeader'", View.class);
    view = Utils.findRequiredView(source, R.id.vFooter, "method 'onClick'");
    view_vFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The header listener goes on the view already stored in target.vHeader, so the field and the
    // click target are one object. This read depends on the cast above having run first.
    view = target.vHeader;
    view_vHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.vHeader = null;
    view_vFooter.setOnClickListener(null);
    view_vFooter = null;
    view_vHeader.setOnClickListener(null);
    view_vHeader = null;
  }
}
