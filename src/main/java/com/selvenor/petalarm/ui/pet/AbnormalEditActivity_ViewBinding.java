/*
 * Attaches one debounced listener to the pet, type, date, time and submit views of the
 * abnormal-record editor. Every tap goes to the activity's onClick, which switches on the view id.
 * Each view is held in a field so that unbind can detach it; unbind clears target first and throws
 * if called again.
 */
package com.selvenor.petalarm.ui.pet;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds AbnormalEditActivity's clicks: the click wiring that ButterKnife.bind looks up by this class's name.
 */
public class AbnormalEditActivity_ViewBinding implements Unbinder {
  private AbnormalEditActivity target;

  private View view_llChosePet;

  private View view_llType;

  private View view_llDate;

  private View view_llTime;

  private View view_tvSubmit;

  public AbnormalEditActivity_ViewBinding(final AbnormalEditActivity target, View source) {
    this.target = target;

    // One listener instance serves all five views, and the view passed to doClick is what lets
    // onClick tell them apart.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    // If any of these ids is missing, findRequiredView throws, so the layout must contain all
    // five.
    view_llChosePet = Utils.findRequiredView(source, R.id.llChosePet, "method 'onClick'");
    view_llChosePet.setOnClickListener(listener);
    view_llType = Utils.findRequiredView(source, R.id.llType, "method 'onClick'");
    view_llType.setOnClickListener(listener);
    view_llDate = Utils.findRequiredView(source, R.id.llDate, "method 'onClick'");
    view_llDate.setOnClickListener(listener);
    view_llTime = Utils.findRequiredView(source, R.id.llTime, "method 'onClick'");
    view_llTime.setOnClickListener(listener);
    view_tvSubmit = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onClick'");
    view_tvSubmit.setOnClickListener(listener);
  }

  @Override
  public void unbind() {
    AbnormalEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_llChosePet.setOnClickListener(null);
    view_llChosePet = null;
    view_llType.setOnClickListener(null);
    view_llType = null;
    view_llDate.setOnClickListener(null);
    view_llDate = null;
    view_llTime.setOnClickListener(null);
    view_llTime = null;
    view_tvSubmit.setOnClickListener(null);
    view_tvSubmit = null;
  }
}
