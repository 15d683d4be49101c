/*
 * Connects the btnEdit view of a list row to ListViewHolder.onClick and later undoes that. The
 * constructor finds btnEdit in the row's view, keeps it and sets a debouncing listener on it;
 * unbind removes that listener, clears both references and throws if called a second time.
 */
package com.selvenor.petalarm.ui.daily_record.fragment;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds RecordAllFragment.ListViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class RecordAllFragment$ListViewHolder_ViewBinding implements Unbinder {
  private RecordAllFragment.ListViewHolder target;

  private View view_btnEdit;

  public RecordAllFragment$ListViewHolder_ViewBinding(final RecordAllFragment.ListViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnEdit, "method 'onClick'");
    view_btnEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordAllFragment.ListViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnEdit.setOnClickListener(null);
    view_btnEdit = null;
  }
}
