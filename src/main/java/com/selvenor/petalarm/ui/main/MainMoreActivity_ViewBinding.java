/*
 * Sends clicks from the btnBack, btnCancel and btnOk views of MainMoreActivity's layout to
 * target.onClick, which tells them apart by the view it receives. unbind removes all three
 * listeners. No view is stored on the activity.
 */
package com.selvenor.petalarm.ui.main;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds MainMoreActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class MainMoreActivity_ViewBinding implements Unbinder {
  private MainMoreActivity target;

  private View view_btnBack;

  private View view_btnCancel;

  private View view_btnOk;

  public MainMoreActivity_ViewBinding(final MainMoreActivity target, View source) {
    this.target = target;

    View view;
    // Throws if btnBack is missing, and the quoted text names the binding in the error.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view_btnBack = view;
    // The listener debounces, so two fast taps on the same view run onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    view_btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onClick'");
    view_btnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainMoreActivity target = this.target;
    // A repeated unbind fails here, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnBack.setOnClickListener(null);
    view_btnBack = null;
    view_btnCancel.setOnClickListener(null);
    view_btnCancel = null;
    view_btnOk.setOnClickListener(null);
    view_btnOk = null;
  }
}
