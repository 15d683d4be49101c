/*
 * Stores SelectTagListDialog's RecyclerView, close view and save text, taken from the given view,
 * in the dialog's fields. unbind clears them and drops the dialog reference.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds SelectTagListDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class SelectTagListDialog_ViewBinding implements Unbinder {
  private SelectTagListDialog target;

  public SelectTagListDialog_ViewBinding(final SelectTagListDialog target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    // tvClose is found and cast as an ImageView despite its name, so the layout's view with that
    // id must be an ImageView or binding throws.
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tvClose, "field 'tvClose'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectTagListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.tvClose = null;
    target.tvSave = null;
  }
}
