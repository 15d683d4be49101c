/*
 * Wires the save and clear buttons of BreedRemarkActivity to its onClick method and removes that
 * wiring in unbind.
 */
package com.selvenor.petalarm.ui.breed;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class BreedRemarkActivity_ViewBinding implements Unbinder {
  private BreedRemarkActivity target;

  private View view7f0900f9;

  private View view7f0900c4;

  /**
   * When only the activity is given, the views are looked up under the window's decor view.
   */
  public BreedRemarkActivity_ViewBinding(BreedRemarkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BreedRemarkActivity_ViewBinding(final BreedRemarkActivity target, View source) {
    this.target = target;

    View view;
    // Both buttons call the same target.onClick, so that method must tell them apart by view id.
    // The debouncing listener drops repeat clicks that come in quick succession.
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'");
    view7f0900f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClear, "method 'onClick'");
    view7f0900c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BreedRemarkActivity target = this.target;
    // A second unbind throws. Clearing the listeners and fields stops the views from holding on to
    // the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0900f9.setOnClickListener(null);
    view7f0900f9 = null;
    view7f0900c4.setOnClickListener(null);
    view7f0900c4 = null;
  }
}
