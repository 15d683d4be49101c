/*
 * Binds one clickable view of PlanRepeatTypeActivity, found by id 2131297942 under the decor view
 * or a given root, to the activity's onClick through a debouncing listener, and detaches that
 * listener when unbind is called.
 */
package com.selvenor.petalarm.ui.pet.plan;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class PlanRepeatTypeActivity_ViewBinding implements Unbinder {
  private PlanRepeatTypeActivity target;

  private View view2131297942;

  public PlanRepeatTypeActivity_ViewBinding(PlanRepeatTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlanRepeatTypeActivity_ViewBinding(final PlanRepeatTypeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131297942, "method 'onClick'");
    view2131297942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PlanRepeatTypeActivity target = this.target;
    // Guards against a second unbind, when view2131297942 would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131297942.setOnClickListener(null);
    view2131297942 = null;
  }
}
