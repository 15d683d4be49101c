/*
 * Makes the btnCommit view in FeedbackActivity's layout call target.onClick through a debouncing
 * listener, and unbind removes that listener. No view becomes a field of the activity.
 */
package com.selvenor.petalarm.ui.main;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds FeedbackActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View view_btnCommit;

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if btnCommit is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btnCommit, "method 'onClick'");
    view_btnCommit = view;
    // A second tap that arrives before the main thread re-enables clicks is dropped, so one quick
    // double tap commits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Unbinding twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnCommit.setOnClickListener(null);
    view_btnCommit = null;
  }
}
