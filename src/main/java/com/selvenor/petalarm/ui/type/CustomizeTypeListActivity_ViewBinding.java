/*
 * Sends clicks on btnAdd to the activity's onClick for as long as the binding lives; unbind
 * detaches the listener and forgets the view.
 */
package com.selvenor.petalarm.ui.type;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds CustomizeTypeListActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class CustomizeTypeListActivity_ViewBinding implements Unbinder {
  private CustomizeTypeListActivity target;

  private View view_btnAdd;

  public CustomizeTypeListActivity_ViewBinding(final CustomizeTypeListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onClick'");
    view_btnAdd = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomizeTypeListActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnAdd.setOnClickListener(null);
    view_btnAdd = null;
  }
}
