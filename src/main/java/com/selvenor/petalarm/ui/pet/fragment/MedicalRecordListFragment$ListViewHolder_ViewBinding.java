/*
 * Makes a tap on the ivMore view of one MedicalRecordListFragment row call that holder's onClick
 * with the view, and removes the listener again in unbind.
 */
package com.selvenor.petalarm.ui.pet.fragment;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds MedicalRecordListFragment.ListViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class MedicalRecordListFragment$ListViewHolder_ViewBinding implements Unbinder {
  private MedicalRecordListFragment.ListViewHolder target;

  private View view_ivMore;

  public MedicalRecordListFragment$ListViewHolder_ViewBinding(final MedicalRecordListFragment.ListViewHolder target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException during binding if the row layout has no ivMore.
    view = Utils.findRequiredView(source, R.id.ivMore, "method 'onClick'");
    view_ivMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MedicalRecordListFragment.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is cleared first, so a second unbind throws instead of touching the cleared
    // field.
    this.target = null;

    view_ivMore.setOnClickListener(null);
    view_ivMore = null;
  }
}
