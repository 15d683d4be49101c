/*
 * Looks up MainAddDialog's two RecyclerViews, rvListMain and rvListSquare, in the given view and
 * stores them on the dialog. unbind nulls both and drops the dialog reference.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds MainAddDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class MainAddDialog_ViewBinding implements Unbinder {
  private MainAddDialog target;

  public MainAddDialog_ViewBinding(final MainAddDialog target, View source) {
    this.target = target;

    // If either id is missing from the inflated layout, binding throws here instead of leaving a
    // null field.
    target.rvListMain = Utils.findRequiredViewAsType(source, R.id.rvListMain, "field 'rvListMain'", RecyclerView.class);
    target.rvListSquare = Utils.findRequiredViewAsType(source, R.id.rvListSquare, "field 'rvListSquare'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainAddDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvListMain = null;
    target.rvListSquare = null;
  }
}
