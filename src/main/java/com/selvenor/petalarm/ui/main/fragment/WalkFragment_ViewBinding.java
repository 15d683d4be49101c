/*
 * Routes taps on three WalkFragment controls (btnRecord, btnStartWalk and clRank) to the
 * fragment's single onClick(View), which tells them apart by the view passed in. The constructor
 * finds each view, keeps it in a field and sets a debouncing listener on it. unbind removes the
 * listeners and drops the views, and a second unbind throws.
 */
package com.selvenor.petalarm.ui.main.fragment;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds WalkFragment's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class WalkFragment_ViewBinding implements Unbinder {
  private WalkFragment target;

  private View view_btnRecord;

  private View view_btnStartWalk;

  private View view_clRank;

  public WalkFragment_ViewBinding(final WalkFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnRecord, "method 'onClick'");
    view_btnRecord = view;
    // DebouncingOnClickListener drops a click that arrives before the re-enable it posts to the
    // view has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStartWalk, "method 'onClick'");
    view_btnStartWalk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clRank, "method 'onClick'");
    view_clRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeat call hit the null check.
    WalkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnRecord.setOnClickListener(null);
    view_btnRecord = null;
    view_btnStartWalk.setOnClickListener(null);
    view_btnStartWalk = null;
    view_clRank.setOnClickListener(null);
    view_clRank = null;
  }
}
