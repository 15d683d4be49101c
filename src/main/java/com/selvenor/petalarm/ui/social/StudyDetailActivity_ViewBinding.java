/*
 * Connects the tvInput view of StudyDetailActivity to its onClick. On unbind it detaches the
 * listener and drops the stored reference.
 */
package com.selvenor.petalarm.ui.social;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds StudyDetailActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class StudyDetailActivity_ViewBinding implements Unbinder {
  private StudyDetailActivity target;

  private View view_tvInput;

  public StudyDetailActivity_ViewBinding(final StudyDetailActivity target, View source) {
    this.target = target;

    View view;
    // If tvInput is absent from source this lookup throws, so the bound layout must contain that
    // id.
    view = Utils.findRequiredView(source, R.id.tvInput, "method 'onClick'");
    view_tvInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StudyDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Until this runs, tvInput holds a listener that references the activity, which keeps the
    // activity reachable from the view.
    view_tvInput.setOnClickListener(null);
    view_tvInput = null;
  }
}
