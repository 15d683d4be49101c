/*
 * Wires three buttons of one ShareAccountActivity row, agree, delete and switch, to that holder's
 * one onClick through ButterKnife's debouncing listener, and takes all three listeners off in
 * unbind. Only the views are kept here; the holder gets no view fields.
 */
package com.selvenor.petalarm.ui.share_account;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds ShareAccountActivity.ListViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ShareAccountActivity$ListViewHolder_ViewBinding implements Unbinder {
  private ShareAccountActivity.ListViewHolder target;

  private View view_btnAgree;

  private View view_btnDelete;

  private View view_btnSwitch;

  public ShareAccountActivity$ListViewHolder_ViewBinding(final ShareAccountActivity.ListViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException in the constructor if the row layout lacks the id,
    // so all three buttons must exist in every layout this holder binds.
    view = Utils.findRequiredView(source, R.id.btnAgree, "method 'onClick'");
    view_btnAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The holder gets the tapped view and must branch on its id to tell agree, delete and
        // switch apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onClick'");
    view_btnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSwitch, "method 'onClick'");
    view_btnSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareAccountActivity.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The listeners are removed so the views stop referring to the holder, and then the fields are
    // set to null.
    view_btnAgree.setOnClickListener(null);
    view_btnAgree = null;
    view_btnDelete.setOnClickListener(null);
    view_btnDelete = null;
    view_btnSwitch.setOnClickListener(null);
    view_btnSwitch = null;
  }
}
