/*
 * Wires seven views of PetEditActivity's layout, six rows and the commit button, so that a tap on
 * any of them calls the activity's one onClick with the tapped view. The constructor finds each
 * view in source and keeps it in a field of its own, and unbind reads those same fields to take
 * the listeners off again. unbind therefore has to come after the constructor, and it can run only
 * once.
 */
package com.selvenor.petalarm.ui.pet;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds PetEditActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PetEditActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; while it is non-null, unbind may still run.
   */
  private PetEditActivity target;

  /**
   * Kept only so unbind can remove the listener, because the activity gets no field for these
   * views.
   */
  private View view_llAvatar;

  private View view_llType;

  private View view_llVariety;

  private View view_llBirthday;

  private View view_llArrivalDay;

  private View view_llSterilized;

  private View view_btnCommit;

  public PetEditActivity_ViewBinding(final PetEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description if the layout lacks the
    // id, so a missing row fails when binding rather than on a tap.
    view = Utils.findRequiredView(source, R.id.llAvatar, "method 'onClick'");
    view_llAvatar = view;
    // ButterKnife's debouncing listener drops a tap that arrives while an earlier debounced tap is
    // still being handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view, so the one onClick serves all seven views and must branch on
        // p0's id.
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
    view = Utils.findRequiredView(source, R.id.llVariety, "method 'onClick'");
    view_llVariety = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llBirthday, "method 'onClick'");
    view_llBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llArrivalDay, "method 'onClick'");
    view_llArrivalDay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSterilized, "method 'onClick'");
    view_llSterilized = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCommit, "method 'onClick'");
    view_btnCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PetEditActivity target = this.target;
    // A second unbind throws here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Taking the listener off drops the anonymous class's hold on the activity before the field is
    // cleared.
    view_llAvatar.setOnClickListener(null);
    view_llAvatar = null;
    view_llType.setOnClickListener(null);
    view_llType = null;
    view_llVariety.setOnClickListener(null);
    view_llVariety = null;
    view_llBirthday.setOnClickListener(null);
    view_llBirthday = null;
    view_llArrivalDay.setOnClickListener(null);
    view_llArrivalDay = null;
    view_llSterilized.setOnClickListener(null);
    view_llSterilized = null;
    view_btnCommit.setOnClickListener(null);
    view_btnCommit = null;
  }
}
