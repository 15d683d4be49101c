/*
 * Wires six views of StockEditActivity to one onClick: the rows for expiry unit, pet type, expiry
 * time, type and open time, plus a submit button. It removes those listeners on unbind. The
 * activity receives the tapped View and must separate the six cases itself, since nothing here
 * sets its fields. Binding needs all six ids under source and stops with an exception at the first
 * one missing.
 */
package com.selvenor.petalarm.ui.stock;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds StockEditActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class StockEditActivity_ViewBinding implements Unbinder {
  private StockEditActivity target;

  /**
   * Six references are kept only so that unbind can detach each listener. All of them are null
   * once unbind completes.
   */
  private View view_llExpireUnit;

  private View view_llPetType;

  private View view_llExpireTime;

  private View view_llType;

  private View view_llOpenTime;

  private View view_btnSubmit;

  public StockEditActivity_ViewBinding(final StockEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llExpireUnit, "method 'onClick'");
    view_llExpireUnit = view;
    // Debouncing drops a second tap that arrives before the first click's re-enable has run, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPetType, "method 'onClick'");
    view_llPetType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llExpireTime, "method 'onClick'");
    view_llExpireTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    view = Utils.findRequiredView(source, R.id.llOpenTime, "method 'onClick'");
    view_llOpenTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Submit goes through the same onClick as the five rows, so the activity tells it apart only
    // by the view.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onClick'");
    view_btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StockEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw at the null check, before it touches the
    // nulled view fields.
    this.target = null;

    // Each row's listener captured the activity, so removing all six is what releases the activity
    // from these views.
    view_llExpireUnit.setOnClickListener(null);
    view_llExpireUnit = null;
    view_llPetType.setOnClickListener(null);
    view_llPetType = null;
    view_llExpireTime.setOnClickListener(null);
    view_llExpireTime = null;
    view_llType.setOnClickListener(null);
    view_llType = null;
    view_llOpenTime.setOnClickListener(null);
    view_llOpenTime = null;
    view_btnSubmit.setOnClickListener(null);
    view_btnSubmit = null;
  }
}
