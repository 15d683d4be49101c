/*
 * Wires the delete button of an image cell on the paint order rating screen to the holder's
 * onClick through a debounced listener, and undoes that on unbind. Binding throws if the cell
 * layout has no btnDelete. Unbinding twice also throws, because the first call clears target.
 */
package com.selvenor.petalarm.ui.paint;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds PaintOrderRateActivity.ImageViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PaintOrderRateActivity$ImageViewHolder_ViewBinding implements Unbinder {
  private PaintOrderRateActivity.ImageViewHolder target;

  private View view_btnDelete;

  public PaintOrderRateActivity$ImageViewHolder_ViewBinding(final PaintOrderRateActivity.ImageViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onClick'");
    view_btnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PaintOrderRateActivity.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the holder.
    view_btnDelete.setOnClickListener(null);
    view_btnDelete = null;
  }
}
