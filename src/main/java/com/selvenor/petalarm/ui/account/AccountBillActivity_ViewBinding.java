/*
 * Looks up the two bill icons, which are stored on the activity and made clickable, the two bill
 * labels, which are only stored, and the merge button, which is only made clickable. Every
 * clickable view is also kept in a field here, so that unbind can detach exactly those listeners.
 * unbind then clears the activity's four fields and the three listeners, and it may run only once
 * per binding.
 */
package com.selvenor.petalarm.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds AccountBillActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class AccountBillActivity_ViewBinding implements Unbinder {
  private AccountBillActivity target;

  private View view_ivBillFrom;

  private View view_ivBillOld;

  private View view_btnMergeBill;

  public AccountBillActivity_ViewBinding(final AccountBillActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both uses of this view. A missing id makes the lookup throw
    // with that text, so a layout without ivBillFrom fails when it is bound, not on the first
    // click.
    view = Utils.findRequiredView(source, R.id.ivBillFrom, "field 'ivBillFrom' and method 'onClick'");
    target.ivBillFrom = Utils.castView(view, R.id.ivBillFrom, "field 'ivBillFrom'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivBillOld, "field 'ivBillOld' and method 'onClick'");
    target.ivBillOld = Utils.castView(view, R.id.ivBillOld, "field 'ivBillOld'", ImageView.class);
    target.tvBillFrom = Utils.findRequiredViewAsType(source, R.id.tvBillFrom, "field 'tvBillFrom'", TextView.class);
    target.tvBillOld = Utils.findRequiredViewAsType(source, R.id.tvBillOld, "field 'tvBillOld'", TextView.class);
    // The listener goes on the view that was just stored in the field, so the field and the
    // clicked view are one object.
    view = target.ivBillFrom;
    view_ivBillFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.ivBillOld;
    view_ivBillOld = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The merge button gets no field on the activity. onClick can reach it only through the view
    // it is passed.
    view = Utils.findRequiredView(source, R.id.btnMergeBill, "method 'onClick'");
    view_btnMergeBill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountBillActivity target = this.target;
    // The target is cleared before anything else, so a second unbind hits this check and throws
    // instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBillFrom = null;
    target.ivBillOld = null;
    target.tvBillFrom = null;
    target.tvBillOld = null;
    // Removing each listener drops the anonymous class that captured the activity, so these views
    // no longer keep it reachable.
    view_ivBillFrom.setOnClickListener(null);
    view_ivBillFrom = null;
    view_ivBillOld.setOnClickListener(null);
    view_ivBillOld = null;
    view_btnMergeBill.setOnClickListener(null);
    view_btnMergeBill = null;
  }
}
