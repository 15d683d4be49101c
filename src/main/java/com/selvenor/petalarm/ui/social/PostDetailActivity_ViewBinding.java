/*
 * Routes clicks on three views of PostDetailActivity, the avatar, the input text and the like
 * button, to the activity's single onClick method. It removes those listeners again on unbind. The
 * activity tells the clicks apart only by the View passed in, and no activity fields are assigned
 * here.
 */
package com.selvenor.petalarm.ui.social;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds PostDetailActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PostDetailActivity_ViewBinding implements Unbinder {
  private PostDetailActivity target;

  /**
   * Kept so unbind can detach the listener, because the activity has no field for this view.
   */
  private View view_ivAvatar;

  private View view_tvInput;

  private View view_ivLike;

  public PostDetailActivity_ViewBinding(final PostDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivAvatar, "method 'onClick'");
    view_ivAvatar = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending.
    // Otherwise it forwards the clicked view unchanged to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvInput, "method 'onClick'");
    view_tvInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLike, "method 'onClick'");
    view_ivLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PostDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each anonymous listener captures the activity through the final parameter. Removing the
    // listeners stops the views from keeping the activity reachable.
    view_ivAvatar.setOnClickListener(null);
    view_ivAvatar = null;
    view_tvInput.setOnClickListener(null);
    view_tvInput = null;
    view_ivLike.setOnClickListener(null);
    view_ivLike = null;
  }
}
