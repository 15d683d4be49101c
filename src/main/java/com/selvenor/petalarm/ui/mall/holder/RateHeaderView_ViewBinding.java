/*
 * Fills RateHeaderView's tvRateKey, tvRateMore and rvList fields and sends taps on tvRateMore to
 * its onClick(View). unbind nulls those fields on the target and removes the listener, and it
 * throws if run twice.
 */
package com.selvenor.petalarm.ui.mall.holder;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds RateHeaderView's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class RateHeaderView_ViewBinding implements Unbinder {
  private RateHeaderView target;

  private View view_tvRateMore;

  public RateHeaderView_ViewBinding(final RateHeaderView target, View source) {
    this.target = target;

    View view;
    target.tvRateKey = Utils.findRequiredViewAsType(source, R.id.tvRateKey, "field 'tvRateKey'", TextView.class);
    // tvRateMore is looked up once and used for both the typed field and the click listener;
    // castView throws if it isn't a TextView.
    view = Utils.findRequiredView(source, R.id.tvRateMore, "field 'tvRateMore' and method 'onClick'");
    target.tvRateMore = Utils.castView(view, R.id.tvRateMore, "field 'tvRateMore'", TextView.class);
    // The field rvList is filled from the id rvListRateHeaderTag, not from an id of the same name.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvListRateHeaderTag, "field 'rvList'", RecyclerView.class);
    view_tvRateMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RateHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRateKey = null;
    target.tvRateMore = null;
    target.rvList = null;
    view_tvRateMore.setOnClickListener(null);
    view_tvRateMore = null;
  }
}
