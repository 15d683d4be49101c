/*
 * Fills eight view fields of ChangePhoneActivity from its layout and makes three of them,
 * tvSendAuthCode, btnNext and btnSave, call target.onClick. Every field is assigned before any
 * listener is set. unbind nulls the eight fields first and then removes the three listeners.
 */
package com.selvenor.petalarm.ui.main;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds ChangePhoneActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  private View view_btnSave;

  private View view_tvSendAuthCode;

  private View view_btnNext;

  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not an EditText. A layout
    // change that swaps the widget type therefore fails here at bind time.
    target.etOldPhone = Utils.findRequiredViewAsType(source, R.id.etOldPhone, "field 'etOldPhone'", EditText.class);
    target.etNewPhone = Utils.findRequiredViewAsType(source, R.id.etNewPhone, "field 'etNewPhone'", EditText.class);
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.etAuthCode, "field 'etAuthCode'", EditText.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.llPhone, "field 'llPhone'", LinearLayout.class);
    target.llAuthCode = Utils.findRequiredViewAsType(source, R.id.llAuthCode, "field 'llAuthCode'", LinearLayout.class);
    // Looked up once as a plain View and then cast. The same object receives its click listener
    // later through the field.
    view = Utils.findRequiredView(source, R.id.tvSendAuthCode, "field 'tvSendAuthCode' and method 'onClick'");
    target.tvSendAuthCode = Utils.castView(view, R.id.tvSendAuthCode, "field 'tvSendAuthCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
    // view still holds btnSave when its listener is set just below. tvSendAuthCode and btnNext are
    // reached through their fields instead, because view was reused after their lookups.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", TextView.class);
    view_btnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.tvSendAuthCode;
    view_tvSendAuthCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.btnNext;
    view_btnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first makes any later unbind throw. The local copy still lets the
    // fields below be nulled.
    this.target = null;

    target.etOldPhone = null;
    target.etNewPhone = null;
    target.etAuthCode = null;
    target.llPhone = null;
    target.llAuthCode = null;
    target.tvSendAuthCode = null;
    target.btnNext = null;
    target.btnSave = null;
    view_btnSave.setOnClickListener(null);
    view_btnSave = null;
    view_tvSendAuthCode.setOnClickListener(null);
    view_tvSendAuthCode = null;
    view_btnNext.setOnClickListener(null);
    view_btnNext = null;
  }
}
