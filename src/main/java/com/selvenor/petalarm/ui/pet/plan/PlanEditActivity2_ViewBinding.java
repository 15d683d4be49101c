/*
 * Wires four clickable views of PlanEditActivity2 to its onClick method and later detaches them.
 * The constructor looks each view up under a root view, keeps a reference to it and installs a
 * debouncing listener that forwards the clicked view to the activity; unbind reverses this once.
 * Because every listener calls the same onClick, the activity has to tell the sources apart from
 * the view it receives.
 */
package com.selvenor.petalarm.ui.pet.plan;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class PlanEditActivity2_ViewBinding implements Unbinder {
  private PlanEditActivity2 target;

  private View view2131296505;

  private View llTypeView;

  private View llSoundView;

  private View llRepeatTypeView;

  /**
   * Searches the activity's window decor view, so the content view must already be set or the
   * required lookups below fail.
   */
  public PlanEditActivity2_ViewBinding(PlanEditActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlanEditActivity2_ViewBinding(final PlanEditActivity2 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws rather than returning null when the id is absent under source, so
    // unbind can dereference these fields without checks.
    llTypeView = Utils.findRequiredView(source, R.id.llType, "method 'onClick'");
    llTypeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    llSoundView = Utils.findRequiredView(source, R.id.llSound, "method 'onClick'");
    llSoundView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    llRepeatTypeView = Utils.findRequiredView(source, R.id.llRepeatType, "method 'onClick'");
    llRepeatTypeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296505, "method 'onClick'");
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PlanEditActivity2 target = this.target;
    // A second unbind reaches this check with target already null and fails instead of clearing
    // listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    llTypeView.setOnClickListener(null);
    llTypeView = null;
    llSoundView.setOnClickListener(null);
    llSoundView = null;
    llRepeatTypeView.setOnClickListener(null);
    llRepeatTypeView = null;
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
  }
}
