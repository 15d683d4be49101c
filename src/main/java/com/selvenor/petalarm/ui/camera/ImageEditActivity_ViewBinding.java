/*
 * Wires an ImageEditActivity's click handling to its views. The constructor finds five required
 * views under a root view and gives each a debounced listener that forwards to the activity's
 * single onClick(View). Because every button shares that one handler, the activity must tell them
 * apart by the view it receives. The views are kept so that unbind, which may run only once, can
 * drop the activity reference and clear all five listeners.
 */
package com.selvenor.petalarm.ui.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class ImageEditActivity_ViewBinding implements Unbinder {
  private ImageEditActivity target;

  /**
   * These views are held only so unbind can remove their listeners; this binding assigns none of
   * the activity's own fields.
   */
  private View btnTextClickView;

  private View btnImageClickView;

  private View clickView1;

  private View clickView2;

  private View clickView3;

  /**
   * Searches the window's decor view, so the activity's layout must already be set, or
   * findRequiredView throws on the first missing id.
   */
  public ImageEditActivity_ViewBinding(ImageEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageEditActivity_ViewBinding(final ImageEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnText, "method 'onClick'");
    btnTextClickView = view;
    // The debouncing listener ignores a click that arrives before debounced clicks are re-enabled
    // on the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnImage, "method 'onClick'");
    btnImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296505, "method 'onClick'");
    clickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296478, "method 'onClick'");
    clickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296469, "method 'onClick'");
    clickView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnTextClickView.setOnClickListener(null);
    btnTextClickView = null;
    btnImageClickView.setOnClickListener(null);
    btnImageClickView = null;
    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
    clickView3.setOnClickListener(null);
    clickView3 = null;
  }
}
