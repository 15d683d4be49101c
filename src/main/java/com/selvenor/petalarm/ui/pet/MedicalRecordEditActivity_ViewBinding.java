/*
 * Hooks the pet chooser, time row and submit button of the medical record editor to the activity's
 * onClick, each through its own debounced listener. On unbind it detaches them. The local view
 * variable is reused for each button, while the fields keep every view for unbind.
 */
package com.selvenor.petalarm.ui.pet;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds MedicalRecordEditActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class MedicalRecordEditActivity_ViewBinding implements Unbinder {
  private MedicalRecordEditActivity target;

  private View view_llChosePet;

  private View view_tvSubmit;

  private View view_llTime;

  public MedicalRecordEditActivity_ViewBinding(final MedicalRecordEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id, so binding fails at the first missing
    // one of the three.
    view = Utils.findRequiredView(source, R.id.llChosePet, "method 'onClick'");
    view_llChosePet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onClick'");
    view_tvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTime, "method 'onClick'");
    view_llTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MedicalRecordEditActivity target = this.target;
    // Clearing target before the views makes a second unbind throw rather than call
    // setOnClickListener on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_llChosePet.setOnClickListener(null);
    view_llChosePet = null;
    view_tvSubmit.setOnClickListener(null);
    view_tvSubmit = null;
    view_llTime.setOnClickListener(null);
    view_llTime = null;
  }
}
