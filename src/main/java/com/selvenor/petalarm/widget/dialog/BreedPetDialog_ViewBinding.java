/*
 * The constructor looks up each required view by id in the source view and assigns the typed ones
 * to the dialog's fields. It routes clicks on three buttons to the dialog's single onClick(View),
 * which has to tell them apart by the view passed in. unbind undoes all of this and can run only
 * once.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds BreedPetDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class BreedPetDialog_ViewBinding implements Unbinder {
  private BreedPetDialog target;

  /**
   * The listener views are kept apart from the dialog's fields so unbind can clear the listener on
   * btnClose too, which has no field.
   */
  private View view_btnClose;

  private View view_btnCancel;

  private View view_btnCommit;

  public BreedPetDialog_ViewBinding(final BreedPetDialog target, View source) {
    this.target = target;

    View view;
    // The quoted strings only feed the error raised when the id is missing or the view has a
    // different class.
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.ivTitle, "field 'ivTitle'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    // btnCommit is found as a plain View and cast afterwards, because the same view also gets a
    // click listener below.
    view = Utils.findRequiredView(source, R.id.btnCommit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = Utils.castView(view, R.id.btnCommit, "field 'btnCommit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");
    view_btnClose = view;
    // DebouncingOnClickListener drops any debounced click that arrives before the main thread has
    // handled the previous one, across all such listeners. A double tap therefore reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.btnCancel;
    view_btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.btnCommit;
    view_btnCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BreedPetDialog target = this.target;
    // A second call throws. After the first call this binding no longer references the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitle = null;
    target.tvContent = null;
    target.btnCommit = null;
    target.btnCancel = null;
    // Listeners are cleared as well as fields, because each anonymous listener holds the dialog as
    // target.
    view_btnClose.setOnClickListener(null);
    view_btnClose = null;
    view_btnCancel.setOnClickListener(null);
    view_btnCancel = null;
    view_btnCommit.setOnClickListener(null);
    view_btnCommit = null;
  }
}
