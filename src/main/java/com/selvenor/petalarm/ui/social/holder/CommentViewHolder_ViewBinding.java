/*
 * Attaches one debounced listener to each of six views in a comment row, and each listener
 * forwards to CommentViewHolder.onClick. The six views are the avatar, the more button, the image,
 * the comment button, the like button and the sub-comment area. No holder fields are set. The
 * binder keeps the six views itself so unbind can detach them, and onClick receives the clicked
 * View to work out which of the six was tapped.
 */
package com.selvenor.petalarm.ui.social.holder;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds CommentViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class CommentViewHolder_ViewBinding implements Unbinder {
  private CommentViewHolder target;

  /**
   * These six view fields exist only for unbind and are all null after it.
   */
  private View view_ivAvatar;

  private View view_btnMore;

  private View view_ivImage;

  private View view_btnComment;

  private View view_btnLike;

  private View view_llSubComment;

  public CommentViewHolder_ViewBinding(final CommentViewHolder target, View source) {
    this.target = target;

    View view;
    // The row layout must contain all six ids. The first one missing throws, and the views before
    // it are left with listeners attached.
    view = Utils.findRequiredView(source, R.id.ivAvatar, "method 'onClick'");
    view_ivAvatar = view;
    // The debounce state is shared among these listeners, so a click that arrives before the
    // previous click's re-enable has run is ignored, even if it lands on a different view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMore, "method 'onClick'");
    view_btnMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivImage, "method 'onClick'");
    view_ivImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnComment, "method 'onClick'");
    view_btnComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLike, "method 'onClick'");
    view_btnLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSubComment, "method 'onClick'");
    view_llSubComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After target is nulled, the listeners that are still attached keep calling the holder until
    // each one is removed below.
    this.target = null;

    view_ivAvatar.setOnClickListener(null);
    view_ivAvatar = null;
    view_btnMore.setOnClickListener(null);
    view_btnMore = null;
    view_ivImage.setOnClickListener(null);
    view_ivImage = null;
    view_btnComment.setOnClickListener(null);
    view_btnComment = null;
    view_btnLike.setOnClickListener(null);
    view_btnLike = null;
    view_llSubComment.setOnClickListener(null);
    view_llSubComment = null;
  }
}
