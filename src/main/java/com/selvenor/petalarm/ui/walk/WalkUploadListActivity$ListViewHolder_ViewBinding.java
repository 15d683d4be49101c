/*
 * Fills the upload row holder's time, distance and duration text fields and sends clicks on the
 * row's btnUpload to the holder's onClick. The button gets no holder field, so the binding keeps
 * it itself to take the listener off in unbind.
 */
package com.selvenor.petalarm.ui.walk;

import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds WalkUploadListActivity.ListViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class WalkUploadListActivity$ListViewHolder_ViewBinding implements Unbinder {
  private WalkUploadListActivity.ListViewHolder target;

  private View view_btnUpload;

  public WalkUploadListActivity$ListViewHolder_ViewBinding(final WalkUploadListActivity.ListViewHolder target, View source) {
    this.target = target;

    View view;
    // The same three ids and types as the walk home row binding; any of them missing from this
    // row's layout throws at bind time.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnUpload, "method 'onClick'");
    view_btnUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalkUploadListActivity.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvDistance = null;
    target.tvDuration = null;
    // Text fields are cleared first; the button's listener is then removed through the kept view.
    view_btnUpload.setOnClickListener(null);
    view_btnUpload = null;
  }
}
