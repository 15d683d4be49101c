/*
 * Looks up CardEditActivity's views in source by id, fills its fields and routes clicks on five
 * views to its onClick; unbind reverses both and may run only once. Each lookup throws if the id
 * is missing or the view has another type, and the quoted field name goes into the message. The
 * view_ fields keep the clicked views so unbind can still detach their listeners.
 */
package com.selvenor.petalarm.ui.card;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds CardEditActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class CardEditActivity_ViewBinding implements Unbinder {
  private CardEditActivity target;

  private View view_tvBirthday;

  private View view_tvCommit;

  private View view_tvGender;

  private View view_ivAvatar;

  private View view_llImageCutBack;

  /**
   * A view that is both a field and a click target is found once and then cast, so the field and
   * the listener share one View object.
   */
  public CardEditActivity_ViewBinding(final CardEditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'");
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.ivImageCutBack = Utils.findRequiredViewAsType(source, R.id.ivImageCutBack, "field 'ivImageCutBack'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvGender, "field 'tvGender' and method 'onClick'");
    target.tvGender = Utils.castView(view, R.id.tvGender, "field 'tvGender'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvBirthday, "field 'tvBirthday' and method 'onClick'");
    target.tvBirthday = Utils.castView(view, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.etPetType = Utils.findRequiredViewAsType(source, R.id.etPetType, "field 'etPetType'", EditText.class);
    target.etRecommend = Utils.findRequiredViewAsType(source, R.id.etRecommend, "field 'etRecommend'", EditText.class);
    // view still holds the tvBirthday view from the lookup above, because the two lookups in
    // between use findRequiredViewAsType and leave it unchanged. Adding another view = lookup
    // before this line would wire the birthday click to the wrong view.
    view_tvBirthday = view;
    // DebouncingOnClickListener drops a click on any debounced view until the main thread runs the
    // re-enable posted by the previous click, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCommit, "method 'onClick'");
    view_tvCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.tvGender;
    view_tvGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.ivAvatar;
    view_ivAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llImageCutBack, "method 'onClick'");
    view_llImageCutBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CardEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.ivImageCutBack = null;
    target.etName = null;
    target.tvGender = null;
    target.tvBirthday = null;
    target.etPetType = null;
    target.etRecommend = null;
    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer hold the activity.
    view_tvBirthday.setOnClickListener(null);
    view_tvBirthday = null;
    view_tvCommit.setOnClickListener(null);
    view_tvCommit = null;
    view_tvGender.setOnClickListener(null);
    view_tvGender = null;
    view_ivAvatar.setOnClickListener(null);
    view_ivAvatar = null;
    view_llImageCutBack.setOnClickListener(null);
    view_llImageCutBack = null;
  }
}
