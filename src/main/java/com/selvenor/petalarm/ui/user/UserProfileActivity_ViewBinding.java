/*
 * Fills twelve of the profile activity's view fields from the layout and sends clicks on six views
 * to its onClick. Five of those six are also fields, so the constructor first assigns every field
 * and only then attaches listeners, reading the clickable views back out of the fields; the small
 * back button is the only click target looked up just for its listener. unbind clears the fields,
 * then the listeners, and may run only once.
 */
package com.selvenor.petalarm.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selvenor.petalarm.R;

/**
 * Binds UserProfileActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * The one object all fields are written into; unbind nulls it so a second call throws.
   */
  private UserProfileActivity target;

  private View view_ivAvatar;

  private View view_ivAvatarBig;

  private View view_ivBlurAvatar;

  private View view_ivBtnBackSmall;

  private View view_tvFollowNum;

  private View view_tvFansNum;

  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    View view;
    // Every field lookup comes before any listener is attached, so a missing or wrongly typed view
    // throws before any click is wired.
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    // A view that is both a field and a click target is found with findRequiredView and then cast
    // to its field type; the description names both uses so a missing-id failure points at the
    // field and the click handler.
    view = Utils.findRequiredView(source, R.id.ivAvatarBig, "field 'ivAvatarBig' and method 'onClick'");
    target.ivAvatarBig = Utils.castView(view, R.id.ivAvatarBig, "field 'ivAvatarBig'", ImageView.class);
    target.clBigLayout = Utils.findRequiredViewAsType(source, R.id.clBigLayout, "field 'clBigLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'");
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.rvLovePet = Utils.findRequiredViewAsType(source, R.id.recyclerViewLovePet, "field 'rvLovePet'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivBlurAvatar, "field 'ivBlurAvatar' and method 'onClick'");
    target.ivBlurAvatar = Utils.castView(view, R.id.ivBlurAvatar, "field 'ivBlurAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvFollowNum, "field 'tvFollowNum' and method 'onClick'");
    target.tvFollowNum = Utils.castView(view, R.id.tvFollowNum, "field 'tvFollowNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvFansNum, "field 'tvFansNum' and method 'onClick'");
    target.tvFansNum = Utils.castView(view, R.id.tvFansNum, "field 'tvFansNum'", TextView.class);
    target.tvDynamicNum = Utils.findRequiredViewAsType(source, R.id.tvDynamicNum, "field 'tvDynamicNum'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tvUserId, "field 'tvUserId'", TextView.class);
    target.ivBtnFollowedBig = Utils.findRequiredViewAsType(source, R.id.ivBtnFollowedBig, "field 'ivBtnFollowedBig'", ImageView.class);
    // Listeners start here, after all fields are set; each clickable field view is read back from
    // target and also kept in its own view_ field for unbind.
    view = target.ivAvatar;
    view_ivAvatar = view;
    // Each of the six click views gets its own debouncing listener that passes the tapped view to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.ivAvatarBig;
    view_ivAvatarBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.ivBlurAvatar;
    view_ivBlurAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The small back button has no field, so it is looked up only here and is reachable afterwards
    // only through view_ivBtnBackSmall.
    view = Utils.findRequiredView(source, R.id.ivBtnBackSmall, "method 'onClick'");
    view_ivBtnBackSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.tvFollowNum;
    view_tvFollowNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.tvFansNum;
    view_tvFansNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the listeners are cleared; this works only because the listener
    // removal below goes through the view_ copies, not through the fields just emptied.
    target.appbarLayout = null;
    target.collapsingToolbarLayout = null;
    target.ivAvatarBig = null;
    target.clBigLayout = null;
    target.ivAvatar = null;
    target.rvLovePet = null;
    target.ivBlurAvatar = null;
    target.tvFollowNum = null;
    target.tvFansNum = null;
    target.tvDynamicNum = null;
    target.tvUserId = null;
    target.ivBtnFollowedBig = null;
    view_ivAvatar.setOnClickListener(null);
    view_ivAvatar = null;
    view_ivAvatarBig.setOnClickListener(null);
    view_ivAvatarBig = null;
    view_ivBlurAvatar.setOnClickListener(null);
    view_ivBlurAvatar = null;
    view_ivBtnBackSmall.setOnClickListener(null);
    view_ivBtnBackSmall = null;
    view_tvFollowNum.setOnClickListener(null);
    view_tvFollowNum = null;
    view_tvFansNum.setOnClickListener(null);
    view_tvFansNum = null;
  }
}
