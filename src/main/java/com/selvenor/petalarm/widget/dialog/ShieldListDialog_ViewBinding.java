/*
 * Binds ShieldListDialog's two clickable LinearLayouts and one TextView to its fields, and routes
 * clicks on both layouts to the dialog's onClick(View). The same layout instances stored on the
 * dialog get the listeners. They are also kept here, so unbind can remove the listeners after
 * nulling the fields.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds ShieldListDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ShieldListDialog_ViewBinding implements Unbinder {
  private ShieldListDialog target;

  private View view_llShieldUnInterest;

  private View view_llShieldPeople;

  public ShieldListDialog_ViewBinding(final ShieldListDialog target, View source) {
    this.target = target;

    View view;
    // Found as a plain View and cast afterwards, since both the field and the click use it; the
    // message names both for the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.llShieldUnInterest, "field 'llShieldUnInterest' and method 'onClick'");
    target.llShieldUnInterest = Utils.castView(view, R.id.llShieldUnInterest, "field 'llShieldUnInterest'", android.widget.LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llShieldPeople, "field 'llShieldPeople' and method 'onClick'");
    target.llShieldPeople = Utils.castView(view, R.id.llShieldPeople, "field 'llShieldPeople'", android.widget.LinearLayout.class);
    target.tvShieldPeople = Utils.findRequiredViewAsType(source, R.id.tvShieldPeople, "field 'tvShieldPeople'", android.widget.TextView.class);
    // Listeners are set only after every lookup succeeds, so a failed lookup, such as
    // tvShieldPeople, leaves no listener on the earlier views.
    view = target.llShieldUnInterest;
    view_llShieldUnInterest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.llShieldPeople;
    view_llShieldPeople = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShieldListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llShieldUnInterest = null;
    target.llShieldPeople = null;
    target.tvShieldPeople = null;
    // The fields are nulled first, but the listener views sit in their own fields here, so they
    // can still be reached.
    view_llShieldUnInterest.setOnClickListener(null);
    view_llShieldUnInterest = null;
    view_llShieldPeople.setOnClickListener(null);
    view_llShieldPeople = null;
  }
}
