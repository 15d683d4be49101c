/*
 * Routes clicks on VideoPlayerActivity's ivClose view to its onClick, debounced, without storing
 * the view in the activity. Construction throws if source has no ivClose. unbind removes the
 * listener, which drops the listener's captured reference to the activity, and it throws if called
 * again.
 */
package com.selvenor.petalarm.ui.common;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds VideoPlayerActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  private View view_ivClose;

  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    view_ivClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_ivClose.setOnClickListener(null);
    view_ivClose = null;
  }
}
