/*
 * Wires the cvInput view of SubCommentListActivity to its onClick, and undoes that wiring on
 * unbind.
 */
package com.selvenor.petalarm.ui.social;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds SubCommentListActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class SubCommentListActivity_ViewBinding implements Unbinder {
  private SubCommentListActivity target;

  private View view_cvInput;

  public SubCommentListActivity_ViewBinding(final SubCommentListActivity target, View source) {
    this.target = target;

    View view;
    // Only the view's presence is checked here, not its class, since a plain View is enough to
    // attach a listener.
    view = Utils.findRequiredView(source, R.id.cvInput, "method 'onClick'");
    view_cvInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SubCommentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // A View holds a single click listener, so this clears whatever listener is set on cvInput at
    // the time unbind runs.
    view_cvInput.setOnClickListener(null);
    view_cvInput = null;
  }
}
