/*
 * Makes the btnEnter view in GuideActivity's layout call target.onClick, and unbind removes that
 * wiring again.
 */
package com.selvenor.petalarm.ui.login;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds GuideActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View view_btnEnter;

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout has no btnEnter, rather than failing later when the user
    // taps.
    view = Utils.findRequiredView(source, R.id.btnEnter, "method 'onClick'");
    view_btnEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // Calling unbind twice throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnEnter.setOnClickListener(null);
    view_btnEnter = null;
  }
}
