/*
 * Connects seven clickable views of PlanEditActivity to the activity's onClick and disconnects
 * them on unbind. Each lookup in the constructor resolves a view under the given root, stores it
 * in a field and sets a debouncing listener that passes the clicked view on; unbind walks the same
 * fields, removes each listener and drops the reference. The stored fields exist so unbind can
 * reach the views, and the constructor must run before unbind, which may run at most once.
 */
package com.selvenor.petalarm.ui.pet.plan;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class PlanEditActivity_ViewBinding implements Unbinder {
  private PlanEditActivity target;

  private View view2131296505;

  private View view2131297056;

  private View llTypeView;

  private View llSoundView;

  private View llRepeatTypeView;

  private View llDateView;

  private View llTimeView;

  /**
   * Uses the decor view of the activity's window as the search root, which holds the inflated
   * layout only after the content view is set.
   */
  public PlanEditActivity_ViewBinding(PlanEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlanEditActivity_ViewBinding(final PlanEditActivity target, View source) {
    this.target = target;

    // Reused only for the two views known by plain numeric ids; the named ones are assigned
    // straight to their fields.
    View view;
    llTypeView = Utils.findRequiredView(source, R.id.llType, "method 'onClick'");
    // The anonymous listener captures the final target parameter, so each view holds a reference
    // to the activity until unbind removes its listener.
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
    llDateView = Utils.findRequiredView(source, R.id.llDate, "method 'onClick'");
    llDateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    llTimeView = Utils.findRequiredView(source, R.id.llTime, "method 'onClick'");
    llTimeView.setOnClickListener(new DebouncingOnClickListener() {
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
    view = Utils.findRequiredView(source, 2131297056, "method 'onClick'");
    view2131297056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PlanEditActivity target = this.target;
    // Nulling target first makes a repeated unbind throw here before touching the already-nulled
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    llTypeView.setOnClickListener(null);
    llTypeView = null;
    llSoundView.setOnClickListener(null);
    llSoundView = null;
    llRepeatTypeView.setOnClickListener(null);
    llRepeatTypeView = null;
    llDateView.setOnClickListener(null);
    llDateView = null;
    llTimeView.setOnClickListener(null);
    llTimeView = null;
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
    view2131297056.setOnClickListener(null);
    view2131297056 = null;
  }
}
