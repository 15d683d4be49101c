/*
 * Wires an ImageTakeActivity's click handling. The constructor finds five required views,
 * including btnRatio, btnReverse and btnFlash, and attaches a debounced listener to each that
 * calls the activity's onClick(View). It keeps the views for unbind and assigns no activity
 * fields, so the activity's onClick tells the buttons apart by the view passed in.
 */
package com.selvenor.petalarm.ui.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class ImageTakeActivity_ViewBinding implements Unbinder {
  private ImageTakeActivity target;

  private View btnRatioClickView;

  private View btnReverseClickView;

  private View btnFlashClickView;

  private View clickView1;

  private View clickView2;

  /**
   * The decor view is the search root, so the layout must already be inflated into the window.
   */
  public ImageTakeActivity_ViewBinding(ImageTakeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageTakeActivity_ViewBinding(final ImageTakeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout and names onClick in the message, so
    // a missing button fails at bind time rather than on first tap.
    view = Utils.findRequiredView(source, R.id.btnRatio, "method 'onClick'");
    btnRatioClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReverse, "method 'onClick'");
    btnReverseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFlash, "method 'onClick'");
    btnFlashClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296517, "method 'onClick'");
    clickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296492, "method 'onClick'");
    clickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener releases the activity that the anonymous listeners still capture.
    btnRatioClickView.setOnClickListener(null);
    btnRatioClickView = null;
    btnReverseClickView.setOnClickListener(null);
    btnReverseClickView = null;
    btnFlashClickView.setOnClickListener(null);
    btnFlashClickView = null;
    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
  }
}
