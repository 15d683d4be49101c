/*
 * Routes clicks on four views of a follow row, the name text, the follow button, the topic row and
 * the visibility text, to FollowViewHolder.onClick. It detaches them on unbind. The binder stores
 * these views itself because the holder has no fields for them.
 */
package com.selvenor.petalarm.ui.social.holder;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds FollowViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class FollowViewHolder_ViewBinding implements Unbinder {
  /**
   * Read by unbind only, to detect a repeated call and to hold the holder reference until then.
   */
  private FollowViewHolder target;

  private View view_tvFnName;

  private View view_tvFollow;

  private View view_linTopic;

  private View view_tvVisibility;

  public FollowViewHolder_ViewBinding(final FollowViewHolder target, View source) {
    this.target = target;

    View view;
    // A row layout lacking any of these four ids makes the constructor throw. Every layout used
    // with this holder must include all four.
    view = Utils.findRequiredView(source, R.id.tvFnName, "method 'onClick'");
    view_tvFnName = view;
    // All four listeners call the same method with the tapped view, so the holder's onClick must
    // distinguish tvFnName from the others by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFollow, "method 'onClick'");
    view_tvFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linTopic, "method 'onClick'");
    view_linTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVisibility, "method 'onClick'");
    view_tvVisibility = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FollowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a second unbind fail at the check above, rather than on a
    // null view reference.
    this.target = null;

    view_tvFnName.setOnClickListener(null);
    view_tvFnName = null;
    view_tvFollow.setOnClickListener(null);
    view_tvFollow = null;
    view_linTopic.setOnClickListener(null);
    view_linTopic = null;
    view_tvVisibility.setOnClickListener(null);
    view_tvVisibility = null;
  }
}
