/*
 * Attaches one shared click handler to the name row, the type row, the date text and the save
 * button, and stores none of them on the activity. Each view is kept in a field only so that
 * unbind can detach its listener. Every listener forwards the clicked view itself, which is the
 * only thing onClick has to tell the four controls apart.
 */
package com.selvenor.petalarm.ui.account;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds AccountEditActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class AccountEditActivity_ViewBinding implements Unbinder {
  private AccountEditActivity target;

  private View view_llName;

  private View view_llType;

  private View view_tvDate;

  private View view_btnSave;

  public AccountEditActivity_ViewBinding(final AccountEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, so all four controls must exist in
    // whichever layout the activity binds.
    view = Utils.findRequiredView(source, R.id.llName, "method 'onClick'");
    view_llName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llType, "method 'onClick'");
    view_llType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDate, "method 'onClick'");
    view_tvDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'");
    view_btnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountEditActivity target = this.target;
    // Throws on a second unbind. this.target is set to null before any listener is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each listener releases the anonymous class that holds the activity, so the views
    // stop referencing it after unbind.
    view_llName.setOnClickListener(null);
    view_llName = null;
    view_llType.setOnClickListener(null);
    view_llType = null;
    view_tvDate.setOnClickListener(null);
    view_tvDate = null;
    view_btnSave.setOnClickListener(null);
    view_btnSave = null;
  }
}
