/*
 * Attaches PlanRepeatTypeDiyActivity's onClick to two views, the one with id llRepeatType and the
 * one with id 2131296486, through debouncing listeners, and removes them in unbind. The
 * constructor must find both views or fail, and unbind must follow it exactly once.
 */
package com.selvenor.petalarm.ui.pet.plan;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class PlanRepeatTypeDiyActivity_ViewBinding implements Unbinder {
  private PlanRepeatTypeDiyActivity target;

  private View view2131296486;

  private View llRepeatTypeView;

  /**
   * The default root is the window's decor view, so bind only after the content view is in place.
   */
  public PlanRepeatTypeDiyActivity_ViewBinding(PlanRepeatTypeDiyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlanRepeatTypeDiyActivity_ViewBinding(final PlanRepeatTypeDiyActivity target, View source) {
    this.target = target;

    View view;
    llRepeatTypeView = Utils.findRequiredView(source, R.id.llRepeatType, "method 'onClick'");
    llRepeatTypeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296486, "method 'onClick'");
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PlanRepeatTypeDiyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener also releases the reference each listener holds to the activity.
    llRepeatTypeView.setOnClickListener(null);
    llRepeatTypeView = null;
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
  }
}
