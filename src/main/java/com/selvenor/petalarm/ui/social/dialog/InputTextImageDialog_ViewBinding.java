/*
 * Binds InputTextImageDialog's title, input field, image, video icon and delete button into the
 * dialog's fields. It routes clicks on close, submit, delete and the image to one onClick. The
 * fields are assigned first, and two of the listeners are then attached by reading those fields
 * back, so one View object serves as both field and click source. Unbind nulls the fields but
 * clears the listeners through the copies kept in this binder.
 */
package com.selvenor.petalarm.ui.social.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds InputTextImageDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class InputTextImageDialog_ViewBinding implements Unbinder {
  private InputTextImageDialog target;

  private View view_btnClose;

  private View view_btnSubmit;

  private View view_btnDelete;

  private View view_ivImage;

  public InputTextImageDialog_ViewBinding(final InputTextImageDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    // One lookup covers both uses of ivImage. The description names both the field and the method,
    // so the error for a missing view reports both.
    view = Utils.findRequiredView(source, R.id.ivImage, "field 'ivImage' and method 'onClick'");
    // castView checks that the view already found is an ImageView and throws otherwise. It does
    // not search source again.
    target.ivImage = Utils.castView(view, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.ivVideoPlay = Utils.findRequiredViewAsType(source, R.id.ivVideoPlay, "field 'ivVideoPlay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onClick'");
    // Cast to plain View, so any widget with this id passes the check.
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", View.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");
    view_btnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onClick'");
    view_btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reads the field set above instead of searching again. This relies on the field assignment
    // coming first; if it did not, view would be null here.
    view = target.btnDelete;
    view_btnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.ivImage;
    view_ivImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InputTextImageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared before the listeners. That still works because view_btnDelete and
    // view_ivImage hold their own references to the same views.
    target.tvTitle = null;
    target.etInput = null;
    target.ivImage = null;
    target.ivVideoPlay = null;
    target.btnDelete = null;
    view_btnClose.setOnClickListener(null);
    view_btnClose = null;
    view_btnSubmit.setOnClickListener(null);
    view_btnSubmit = null;
    view_btnDelete.setOnClickListener(null);
    view_btnDelete = null;
    view_ivImage.setOnClickListener(null);
    view_ivImage = null;
  }
}
