/*
 * Sends taps on btnAllBrand and btnAllSubCategory in MallCategoryCategoryFragment to its one
 * onClick(View), which must tell them apart by id. Both views are required, so a layout lacking
 * either throws when the constructor runs. unbind takes the listeners off and forgets the views,
 * and calling it again throws.
 */
package com.selvenor.petalarm.ui.mall.fragment;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds MallCategoryCategoryFragment's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class MallCategoryCategoryFragment_ViewBinding implements Unbinder {
  private MallCategoryCategoryFragment target;

  private View view_btnAllBrand;

  private View view_btnAllSubCategory;

  public MallCategoryCategoryFragment_ViewBinding(final MallCategoryCategoryFragment target, View source) {
    this.target = target;

    View view;
    // The "method 'onClick'" text only names the binding in the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.btnAllBrand, "method 'onClick'");
    view_btnAllBrand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAllSubCategory, "method 'onClick'");
    view_btnAllSubCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and nulling target first turns a second unbind into an IllegalStateException.
    MallCategoryCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnAllBrand.setOnClickListener(null);
    view_btnAllBrand = null;
    view_btnAllSubCategory.setOnClickListener(null);
    view_btnAllSubCategory = null;
  }
}
