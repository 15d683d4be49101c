/*
 * Routes clicks on the llCamera, llAlbum and llSystem views to the activity's one onClick, passing
 * the clicked view along. The constructor looks up the three views in that order and throws at
 * bind time on the first one the layout lacks; unbind clears each listener and may run only once.
 */
package com.selvenor.petalarm.ui.user;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds ChangeBacksActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ChangeBacksActivity_ViewBinding implements Unbinder {
  private ChangeBacksActivity target;

  private View view_llCamera;

  private View view_llAlbum;

  private View view_llSystem;

  public ChangeBacksActivity_ViewBinding(final ChangeBacksActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llCamera, "method 'onClick'");
    view_llCamera = view;
    // Each view gets its own debouncing listener object, though all three forward to the same
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAlbum, "method 'onClick'");
    view_llAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSystem, "method 'onClick'");
    view_llSystem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeBacksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes a repeated unbind throw rather than touch the already cleared views.
    this.target = null;

    view_llCamera.setOnClickListener(null);
    view_llCamera = null;
    view_llAlbum.setOnClickListener(null);
    view_llAlbum = null;
    view_llSystem.setOnClickListener(null);
    view_llSystem = null;
  }
}
