/*
 * Connects five views of UserInfoActivity's layout, llAvatar, llWx, llQq, llMobile and btnSubmit,
 * to target.onClick, and unbind takes those listeners off again. The activity has to tell the five
 * apart by the view passed to onClick, and none of the five is stored on it as a field.
 */
package com.selvenor.petalarm.ui.main;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds UserInfoActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View view_llAvatar;

  private View view_llWx;

  private View view_llQq;

  private View view_llMobile;

  private View view_btnSubmit;

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // A layout without llAvatar, or without any of the four ids below it, throws here at bind
    // time.
    view = Utils.findRequiredView(source, R.id.llAvatar, "method 'onClick'");
    view_llAvatar = view;
    // A second tap that lands before the main thread re-enables clicks is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWx, "method 'onClick'");
    view_llWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llQq, "method 'onClick'");
    view_llQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMobile, "method 'onClick'");
    view_llMobile = view;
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
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Unbinding twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener breaks the link from the view to the activity that the anonymous
    // listener captured.
    view_llAvatar.setOnClickListener(null);
    view_llAvatar = null;
    view_llWx.setOnClickListener(null);
    view_llWx = null;
    view_llQq.setOnClickListener(null);
    view_llQq = null;
    view_llMobile.setOnClickListener(null);
    view_llMobile = null;
    view_btnSubmit.setOnClickListener(null);
    view_btnSubmit = null;
  }
}
