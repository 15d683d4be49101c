/*
 * Extends a base list-fragment binding and adds the year text, which is both stored as tvChoseYear
 * and wired to onClick. The constructor binds the base first, and unbind releases this class's own
 * field and listener before handing off to the base.
 */
package com.selvenor.petalarm.ui.account.fragment;

import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds ConsumptionListFragment's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ConsumptionListFragment_ViewBinding extends module.base.BaseListFragment_ViewBinding {
  private ConsumptionListFragment target;

  private View view_tv_year;

  public ConsumptionListFragment_ViewBinding(final ConsumptionListFragment target, View source) {
    // The base binding runs first, so the inherited views are in place before this class's own
    // view is looked up.
    super(target, source);

    // Keeps its own reference, typed to this fragment, for unbind.
    this.target = target;

    View view;
    // The id is tv_year but the field is tvChoseYear, so both names must stay in step with the
    // layout and the fragment.
    view = Utils.findRequiredView(source, R.id.tv_year, "field 'tvChoseYear' and method 'onClick'");
    target.tvChoseYear = Utils.castView(view, R.id.tv_year, "field 'tvChoseYear'", TextView.class);
    view_tv_year = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConsumptionListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChoseYear = null;
    view_tv_year.setOnClickListener(null);
    view_tv_year = null;

    // The base binding is unbound last, after this class has cleared its own field and listener.
    super.unbind();
  }
}
