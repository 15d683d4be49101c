/*
 * Binds one list row of CustomerServiceActivity by filling seven view fields on the holder. The
 * vInfo view also sends its clicks to the holder's onClick. Each holder gets its own binding
 * instance, so unbind clears only that row's fields and listener.
 */
package com.selvenor.petalarm.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds CustomerServiceActivity.ListViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class CustomerServiceActivity$ListViewHolder_ViewBinding implements Unbinder {
  private CustomerServiceActivity.ListViewHolder target;

  private View view_vInfo;

  public CustomerServiceActivity$ListViewHolder_ViewBinding(final CustomerServiceActivity.ListViewHolder target, View source) {
    this.target = target;

    View view;
    target.vInfoFrame = Utils.findRequiredViewAsType(source, R.id.vInfoFrame, "field 'vInfoFrame'", LinearLayout.class);
    // vInfo is declared as a plain View, so castView only checks that the row has a view with this
    // id.
    view = Utils.findRequiredView(source, R.id.vInfo, "field 'vInfo' and method 'onClick'");
    target.vInfo = Utils.castView(view, R.id.vInfo, "field 'vInfo'", View.class);
    // The lookups below assign straight to the fields and leave view untouched, so view still
    // holds vInfo when the listener is attached.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.ivAvatarLeft = Utils.findRequiredViewAsType(source, R.id.ivAvatarLeft, "field 'ivAvatarLeft'", ImageView.class);
    target.ivAvatarRight = Utils.findRequiredViewAsType(source, R.id.ivAvatarRight, "field 'ivAvatarRight'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    view_vInfo = view;
    // The debounced clicks reach the holder's onClick, not the activity's.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomerServiceActivity.ListViewHolder target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vInfoFrame = null;
    target.vInfo = null;
    target.tvTime = null;
    target.ivAvatarLeft = null;
    target.ivAvatarRight = null;
    target.tvText = null;
    target.ivImage = null;
    view_vInfo.setOnClickListener(null);
    view_vInfo = null;
  }
}
