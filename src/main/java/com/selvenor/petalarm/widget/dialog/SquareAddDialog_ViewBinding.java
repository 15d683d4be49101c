/*
 * Sends clicks on SquareAddDialog's btnAddPost and btnAddQA views to the dialog's onClick(View)
 * and assigns no fields. unbind removes both listeners and can run only once.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds SquareAddDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class SquareAddDialog_ViewBinding implements Unbinder {
  private SquareAddDialog target;

  private View view_btnAddPost;

  private View view_btnAddQA;

  public SquareAddDialog_ViewBinding(final SquareAddDialog target, View source) {
    this.target = target;

    View view;
    // Only the click is needed, so the view is taken as a plain View whatever its class. The id
    // must exist or binding throws.
    view = Utils.findRequiredView(source, R.id.btnAddPost, "method 'onClick'");
    view_btnAddPost = view;
    // Both views share one handler, so onClick must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddQA, "method 'onClick'");
    view_btnAddQA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SquareAddDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Taking the listeners off drops each view's reference back to the dialog.
    view_btnAddPost.setOnClickListener(null);
    view_btnAddPost = null;
    view_btnAddQA.setOnClickListener(null);
    view_btnAddQA = null;
  }
}
