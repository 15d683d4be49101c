/*
 * Binds the refresh layout and three EasyRecyclerView lists of TopicListFragment2, and routes
 * clicks on three square views to the fragment's onClick. The list fields are not named after
 * their ids, so the id in each lookup is what the layout must contain. The quoted name appears
 * only in error messages. Unbind nulls the four fields and detaches the three listeners.
 */
package com.selvenor.petalarm.ui.social.fragment;

import android.view.View;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;

/**
 * Binds TopicListFragment2's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class TopicListFragment2_ViewBinding implements Unbinder {
  private TopicListFragment2 target;

  /**
   * Only this binder holds the three square views, because the fragment has no fields for them.
   */
  private View view_topicSquare;

  private View view_recommendSquare;

  private View view_hotSquare;

  public TopicListFragment2_ViewBinding(final TopicListFragment2 target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // autoFitRV is found under autoFitList, followRV under followList and interestRV under
    // interestList. Renaming a field here does not change which id is looked up.
    target.autoFitRV = Utils.findRequiredViewAsType(source, R.id.autoFitList, "field 'autoFitRV'", EasyRecyclerView.class);
    target.followRV = Utils.findRequiredViewAsType(source, R.id.followList, "field 'followRV'", EasyRecyclerView.class);
    target.interestRV = Utils.findRequiredViewAsType(source, R.id.interestList, "field 'interestRV'", EasyRecyclerView.class);
    // A missing square id throws after the four fields are already set, which leaves the fragment
    // partly bound.
    view = Utils.findRequiredView(source, R.id.topicSquare, "method 'onClick'");
    view_topicSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recommendSquare, "method 'onClick'");
    view_recommendSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hotSquare, "method 'onClick'");
    view_hotSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TopicListFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the fragment object from holding views from the layout it
    // was bound to.
    target.refreshLayout = null;
    target.autoFitRV = null;
    target.followRV = null;
    target.interestRV = null;
    view_topicSquare.setOnClickListener(null);
    view_topicSquare = null;
    view_recommendSquare.setOnClickListener(null);
    view_recommendSquare = null;
    view_hotSquare.setOnClickListener(null);
    view_hotSquare = null;
  }
}
