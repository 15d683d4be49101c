/*
 * Sends clicks on the row's btnDelete view to the holder's onClick and removes that listener in
 * unbind; the holder gets no view fields from this binding.
 */
package com.selvenor.petalarm.ui.type;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds CustomizeTypeListActivity.ListViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class CustomizeTypeListActivity$ListViewHolder_ViewBinding implements Unbinder {
  private CustomizeTypeListActivity.ListViewHolder target;

  private View view_btnDelete;

  public CustomizeTypeListActivity$ListViewHolder_ViewBinding(final CustomizeTypeListActivity.ListViewHolder target, View source) {
    this.target = target;

    View view;
    // The lookup throws at bind time if the row layout lacks btnDelete; the description string
    // names the binding in that failure message.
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
    CustomizeTypeListActivity.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Goes through the kept view, not a holder field, because the holder never stores this button.
    view_btnDelete.setOnClickListener(null);
    view_btnDelete = null;
  }
}
