/*
 * Binds the edit dialog's views to fields of DailyRecordEditDialog with ButterKnife helpers, and
 * sends clicks on six views to its single onClick method. The constructor looks up every view in
 * the given source and fails if any is absent. unbind undoes this once: it nulls the target's
 * fields and detaches each listener. Views that only carry a click handler are kept in this
 * class's own fields so unbind can reach them later.
 */
package com.selvenor.petalarm.ui.daily_record.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public final class DailyRecordEditDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value here is how a second unbind call is
   * detected.
   */
  private DailyRecordEditDialog target;

  private View viewBtnDelete;

  private View viewTvSave;

  private View viewLlDate;

  private View viewLlTime;

  private View viewItem320;

  private View viewBtnClose;

  public DailyRecordEditDialog_ViewBinding(final DailyRecordEditDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; the description string appears in
    // the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", TextView.class);
    viewBtnDelete = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // on delete reaches onClick once. All six listeners call the same target.onClick, which must
    // tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvChosePetType = Utils.findRequiredViewAsType(source, R.id.tvChosePetType, "field 'tvChosePetType'", TextView.class);
    target.tvChosePet = Utils.findRequiredViewAsType(source, R.id.tvChosePet, "field 'tvChosePet'", TextView.class);
    target.ivChosePet = Utils.findRequiredViewAsType(source, R.id.ivChosePet, "field 'ivChosePet'", ImageView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.ivType, "field 'ivType'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.etRemark, "field 'etRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", TextView.class);
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rvListImage = Utils.findRequiredViewAsType(source, R.id.rvListImage, "field 'rvListImage'", RecyclerView.class);
    // llDate, llTime, the view looked up below and btnClose get no field on the target; only the
    // local field keeps them so unbind can reach them.
    view = Utils.findRequiredView(source, R.id.llDate, "method 'onClick'");
    viewLlDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTime, "method 'onClick'");
    viewLlTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Looked up by a numeric resource id rather than an R.id constant, but otherwise handled like
    // the other listener-only views.
    view = Utils.findRequiredView(source, 2131297056, "method 'onClick'");
    viewItem320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DailyRecordEditDialog target = this.target;
    // Calling unbind twice throws, because the first call clears target before it does anything
    // else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDelete = null;
    target.tvChosePetType = null;
    target.tvChosePet = null;
    target.ivChosePet = null;
    target.ivType = null;
    target.tvType = null;
    target.tvDate = null;
    target.tvTime = null;
    target.etRemark = null;
    target.tvSave = null;
    target.rvListImage = null;

    // Listeners are removed too, because each anonymous listener holds the dialog, which would
    // otherwise stay reachable from the views.
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewLlDate.setOnClickListener(null);
    viewLlDate = null;
    viewLlTime.setOnClickListener(null);
    viewLlTime = null;
    viewItem320.setOnClickListener(null);
    viewItem320 = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
