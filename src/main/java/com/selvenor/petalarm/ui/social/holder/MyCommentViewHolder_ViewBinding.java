/*
 * Forwards avatar clicks in a MyCommentViewHolder row to its onClick, and removes the listener on
 * unbind.
 */
package com.selvenor.petalarm.ui.social.holder;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds MyCommentViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class MyCommentViewHolder_ViewBinding implements Unbinder {
  private MyCommentViewHolder target;

  private View view_ivAvatar;

  public MyCommentViewHolder_ViewBinding(final MyCommentViewHolder target, View source) {
    this.target = target;

    View view;
    // The description tells the error message that onClick required this view, not a field.
    view = Utils.findRequiredView(source, R.id.ivAvatar, "method 'onClick'");
    view_ivAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyCommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the binder holds nothing, and a repeated unbind throws at the target check.
    view_ivAvatar.setOnClickListener(null);
    view_ivAvatar = null;
  }
}
