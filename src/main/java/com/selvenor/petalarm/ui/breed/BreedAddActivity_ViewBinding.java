/*
 * Attaches the activity's shared onClick to the type row, the time row and the confirm button, and
 * stores none of them on the activity. The views are kept in fields only so that unbind can detach
 * their listeners, in the same order they were set. The binding is single-use, so a second unbind
 * throws.
 */
package com.selvenor.petalarm.ui.breed;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds BreedAddActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class BreedAddActivity_ViewBinding implements Unbinder {
  private BreedAddActivity target;

  private View view_llChoseType;

  private View view_llChoseTime;

  private View view_btnConfirmReproduction;

  public BreedAddActivity_ViewBinding(final BreedAddActivity target, View source) {
    this.target = target;

    View view;
    // A missing llChoseType id throws here, so no listener is set on any of the three views.
    view = Utils.findRequiredView(source, R.id.llChoseType, "method 'onClick'");
    view_llChoseType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llChoseTime, "method 'onClick'");
    view_llChoseTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Confirm goes through the same debounced listener, so a burst of taps on it reaches onClick
    // only once.
    view = Utils.findRequiredView(source, R.id.btnConfirmReproduction, "method 'onClick'");
    view_btnConfirmReproduction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BreedAddActivity target = this.target;
    // this.target is nulled first, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity has no fields to clear here, so unbind only removes listeners.
    view_llChoseType.setOnClickListener(null);
    view_llChoseType = null;
    view_llChoseTime.setOnClickListener(null);
    view_llChoseTime = null;
    view_btnConfirmReproduction.setOnClickListener(null);
    view_btnConfirmReproduction = null;
  }
}
