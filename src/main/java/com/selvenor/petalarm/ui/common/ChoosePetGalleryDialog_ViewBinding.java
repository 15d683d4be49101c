/*
 * Binds ChoosePetGalleryDialog's list, header and bill row from source and sends clicks on the
 * header, the bill row and two footers to its onClick. unbind nulls the three fields and removes
 * the four listeners, once only. A missing id or a view of the wrong type makes the constructor
 * throw with the quoted description. Each clicked view is also kept in a view_ field, because the
 * dialog's own fields are nulled before the listeners are detached.
 */
package com.selvenor.petalarm.ui.common;

import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds ChoosePetGalleryDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ChoosePetGalleryDialog_ViewBinding implements Unbinder {
  private ChoosePetGalleryDialog target;

  private View view_vFooter;

  private View view_vFooter2;

  private View view_vHeader;

  private View view_llBill;

  public ChoosePetGalleryDialog_ViewBinding(final ChoosePetGalleryDialog target, View source) {
    this.target = target;

    View view;
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.vHeader, "field 'vHeader' and method 'onClick'");
    target.vHeader = Utils.castView(view, R.id.vHeader, "field 'vHeader'", View.class);
    // The bill row must be a LinearLayout in the layout, or this cast throws during construction.
    view = Utils.findRequiredView(source, R.id.llBill, "field 'llBill' and method 'onClick'");
    target.llBill = Utils.castView(view, R.id.llBill, "field 'llBill'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vFooter, "method 'onClick'");
    view_vFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // vFooter2 is found by id only for its click; the dialog holds no field for it.
    view = Utils.findRequiredView(source, R.id.vFooter2, "method 'onClick'");
    view_vFooter2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.vHeader;
    view_vHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // target.llBill is read only after the cast above, so the bill row's listener sits on the same
    // object as the field.
    view = target.llBill;
    view_llBill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChoosePetGalleryDialog target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.vHeader = null;
    target.llBill = null;
    view_vFooter.setOnClickListener(null);
    view_vFooter = null;
    view_vFooter2.setOnClickListener(null);
    view_vFooter2 = null;
    view_vHeader.setOnClickListener(null);
    view_vHeader = null;
    view_llBill.setOnClickListener(null);
    view_llBill = null;
  }
}
