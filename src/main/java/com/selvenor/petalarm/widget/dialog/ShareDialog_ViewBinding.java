/*
 * Looks up six views of ShareDialog's layout, from the app bar and toolbar to the image, list and
 * main LinearLayout. Each is stored in the dialog field of the same name, and unbind nulls all
 * six. No clicks are bound here.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.selvenor.petalarm.R;

/**
 * Binds ShareDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    // Each view must exist with the stated class. A missing id or a wrong class throws with the
    // quoted field name, so the layout and the fields must change together.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbarTitle = null;
    target.ivImage = null;
    target.rvList = null;
    target.toolbar = null;
    target.llMain = null;
  }
}
