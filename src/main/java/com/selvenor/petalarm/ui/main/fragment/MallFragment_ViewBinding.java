/*
 * Binds thirteen view fields of MallFragment, among them a ConvenientBanner, a CommonTabLayout,
 * several RecyclerViews and a SwipeRefreshLayout. It also routes clicks from six views to
 * target.onClick. Two of the clickable views, ivAdCoupon and listLoadMore, are also fields, while
 * the other four are referenced only here. unbind nulls every field and then removes all six
 * listeners, so after it runs the fragment finds those fields null.
 */
package com.selvenor.petalarm.ui.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.flyco.tablayout.CommonTabLayout;
import com.selvenor.petalarm.R;

/**
 * Binds MallFragment's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class MallFragment_ViewBinding implements Unbinder {
  private MallFragment target;

  private View view_btnCart;

  private View view_btnDailyCrazyMore;

  private View view_btnMore;

  private View view_ivAdCoupon;

  private View view_btnSearch;

  private View view_listLoadMore;

  public MallFragment_ViewBinding(final MallFragment target, View source) {
    this.target = target;

    View view;
    // Each typed lookup throws if the id is missing or the widget has a different type, so a
    // layout that uses another banner class fails here.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ConvenientBanner.class);
    target.rvListIndicator = Utils.findRequiredViewAsType(source, R.id.rvListIndicator, "field 'rvListIndicator'", RecyclerView.class);
    // rlListType is typed as a plain View, so any widget with that id passes.
    target.rlListType = Utils.findRequiredViewAsType(source, R.id.rlListType, "field 'rlListType'", View.class);
    target.rvListType = Utils.findRequiredViewAsType(source, R.id.rvListType, "field 'rvListType'", RecyclerView.class);
    // Looked up as a View so that the same object both fills the ImageView field and later gets
    // the click listener.
    view = Utils.findRequiredView(source, R.id.ivAdCoupon, "field 'ivAdCoupon' and method 'onClick'");
    target.ivAdCoupon = Utils.castView(view, R.id.ivAdCoupon, "field 'ivAdCoupon'", ImageView.class);
    target.rvListDailyCrazy = Utils.findRequiredViewAsType(source, R.id.rvListDailyCrazy, "field 'rvListDailyCrazy'", RecyclerView.class);
    target.tabsType = Utils.findRequiredViewAsType(source, R.id.tabsType, "field 'tabsType'", CommonTabLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    // listLoadMore is both a field and a click target. Its progress bar and its text are separate
    // fields, filled just below.
    view = Utils.findRequiredView(source, R.id.listLoadMore, "field 'listLoadMore' and method 'onClick'");
    target.listLoadMore = Utils.castView(view, R.id.listLoadMore, "field 'listLoadMore'", View.class);
    target.listLoadMoreProgress = Utils.findRequiredViewAsType(source, R.id.listLoadMoreProgress, "field 'listLoadMoreProgress'", ProgressBar.class);
    target.listLoadMoreText = Utils.findRequiredViewAsType(source, R.id.listLoadMoreText, "field 'listLoadMoreText'", TextView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    // Reusing view here overwrites the listLoadMore reference. That is why listLoadMore's listener
    // is taken from the field further down.
    view = Utils.findRequiredView(source, R.id.btnCart, "method 'onClick'");
    view_btnCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDailyCrazyMore, "method 'onClick'");
    view_btnDailyCrazyMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMore, "method 'onClick'");
    view_btnMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivAdCoupon is read back from the field, because view has held other views since its lookup.
    view = target.ivAdCoupon;
    view_ivAdCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'onClick'");
    view_btnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same applies to listLoadMore: the field, not a new lookup, receives the listener.
    view = target.listLoadMore;
    view_listLoadMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MallFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the listeners are removed, and the local target lets this run
    // after this.target has been cleared.
    target.banner = null;
    target.rvListIndicator = null;
    target.rlListType = null;
    target.rvListType = null;
    target.ivAdCoupon = null;
    target.rvListDailyCrazy = null;
    target.tabsType = null;
    target.rvList = null;
    target.swipe = null;
    target.listLoadMore = null;
    target.listLoadMoreProgress = null;
    target.listLoadMoreText = null;
    target.tvEmptyView = null;
    // Each removal ends the view's hold on the listener and, through it, on the fragment.
    view_btnCart.setOnClickListener(null);
    view_btnCart = null;
    view_btnDailyCrazyMore.setOnClickListener(null);
    view_btnDailyCrazyMore = null;
    view_btnMore.setOnClickListener(null);
    view_btnMore = null;
    view_ivAdCoupon.setOnClickListener(null);
    view_ivAdCoupon = null;
    view_btnSearch.setOnClickListener(null);
    view_btnSearch = null;
    view_listLoadMore.setOnClickListener(null);
    view_listLoadMore = null;
  }
}
