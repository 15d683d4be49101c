/*
 * Hooks three views of PostQaEditActivity, the pet chooser row, the topic text and the public row,
 * to one onClick on the activity. It keeps each view so unbind can detach its listener. All three
 * ids must exist in source, and the clicked View passed to onClick is the only thing that tells
 * the three apart.
 */
package com.selvenor.petalarm.ui.social;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds PostQaEditActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PostQaEditActivity_ViewBinding implements Unbinder {
  private PostQaEditActivity target;

  /**
   * Filled in the constructor and read only by unbind.
   */
  private View view_llChosePet;

  private View view_tvTopic;

  private View view_llPublic;

  public PostQaEditActivity_ViewBinding(final PostQaEditActivity target, View source) {
    this.target = target;

    View view;
    // Lookups run in the order written, so a missing tvTopic throws after llChosePet has already
    // been wired.
    view = Utils.findRequiredView(source, R.id.llChosePet, "method 'onClick'");
    view_llChosePet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTopic, "method 'onClick'");
    view_tvTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPublic, "method 'onClick'");
    view_llPublic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PostQaEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind throws at the null check, rather than calling
    // setOnClickListener on a view reference that is already null.
    this.target = null;

    view_llChosePet.setOnClickListener(null);
    view_llChosePet = null;
    view_tvTopic.setOnClickListener(null);
    view_tvTopic = null;
    view_llPublic.setOnClickListener(null);
    view_llPublic = null;
  }
}
