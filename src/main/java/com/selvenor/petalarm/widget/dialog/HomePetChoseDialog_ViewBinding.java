/*
 * Binds HomePetChoseDialog's RecyclerView field and sends clicks on the tv_pet_manager and
 * tv_pet_add views to the dialog's onClick(View). Those two views have no dialog fields. They are
 * kept here only so unbind can remove their listeners. unbind also drops the list field and the
 * dialog reference.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds HomePetChoseDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class HomePetChoseDialog_ViewBinding implements Unbinder {
  private HomePetChoseDialog target;

  private View view_tv_pet_manager;

  private View view_tv_pet_add;

  public HomePetChoseDialog_ViewBinding(final HomePetChoseDialog target, View source) {
    this.target = target;

    View view;
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    // The message names only the method, because this view is needed for its click and is not
    // stored on the dialog.
    view = Utils.findRequiredView(source, R.id.tv_pet_manager, "method 'onClick'");
    view_tv_pet_manager = view;
    // Both listeners call the same onClick, which has to branch on the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pet_add, "method 'onClick'");
    view_tv_pet_add = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomePetChoseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    // Removing the listeners means the views no longer reference the dialog through them.
    view_tv_pet_manager.setOnClickListener(null);
    view_tv_pet_manager = null;
    view_tv_pet_add.setOnClickListener(null);
    view_tv_pet_add = null;
  }
}
