/*
 * Routes clicks on five buttons, btnBack, btnEdit, btnOk, btnCancel and btnMerge, to the
 * activity's single onClick, which receives the clicked view so it can tell the buttons apart. The
 * constructor finds each view in turn and throws on the first one missing from the layout; unbind
 * then needs the stored views to take each listener off.
 */
package com.selvenor.petalarm.ui.type;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds TypeListActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class TypeListActivity_ViewBinding implements Unbinder {
  private TypeListActivity target;

  private View view_btnBack;

  private View view_btnEdit;

  private View view_btnOk;

  private View view_btnCancel;

  private View view_btnMerge;

  public TypeListActivity_ViewBinding(final TypeListActivity target, View source) {
    this.target = target;

    // One local is reused for each lookup, so each found view is copied into its own field before
    // the next lookup overwrites the local.
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view_btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEdit, "method 'onClick'");
    view_btnEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onClick'");
    view_btnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    view_btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMerge, "method 'onClick'");
    view_btnMerge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TypeListActivity target = this.target;
    // Target is nulled first so a second unbind throws instead of running against fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is removed before its field is dropped; skipping this would leave the buttons
    // calling onClick on an unbound activity.
    view_btnBack.setOnClickListener(null);
    view_btnBack = null;
    view_btnEdit.setOnClickListener(null);
    view_btnEdit = null;
    view_btnOk.setOnClickListener(null);
    view_btnOk = null;
    view_btnCancel.setOnClickListener(null);
    view_btnCancel = null;
    view_btnMerge.setOnClickListener(null);
    view_btnMerge = null;
  }
}
