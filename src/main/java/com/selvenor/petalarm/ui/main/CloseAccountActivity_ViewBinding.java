/*
 * Makes the btnSave view in CloseAccountActivity's layout call target.onClick through a debouncing
 * listener, and unbind undoes that wiring. No view becomes a field of the activity.
 */
package com.selvenor.petalarm.ui.main;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds CloseAccountActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class CloseAccountActivity_ViewBinding implements Unbinder {
  private CloseAccountActivity target;

  private View view_btnSave;

  public CloseAccountActivity_ViewBinding(final CloseAccountActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if btnSave is not in the layout, and the quoted text names the binding
    // in that error.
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
    CloseAccountActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnSave.setOnClickListener(null);
    view_btnSave = null;
  }
}
