/*
 * Binds the list, calendar and date text view of BaseListJishiFragment, and clears them again on
 * unbind. The ids match the layout's names, not the field names. The list field rvList is read
 * from R.id.rv_list, while the other two binders here use R.id.rvList.
 */
package module.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;

public class BaseListJishiFragment_ViewBinding implements Unbinder {
  private BaseListJishiFragment target;

  public BaseListJishiFragment_ViewBinding(BaseListJishiFragment target, View source) {
    this.target = target;

    // The layout inflated for this fragment must hold views with ids rv_list, calender_jishi and
    // tv_dates. Otherwise lookup throws an error naming the field.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", EasyRecyclerView.class);
    target.calender_jishi = Utils.findRequiredViewAsType(source, R.id.calender_jishi, "field 'calender_jishi'", CalendarView.class);
    target.tv_dates = Utils.findRequiredViewAsType(source, R.id.tv_dates, "field 'tv_dates'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind sees the nulled target and throws, so callers must unbind exactly once.
    BaseListJishiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.calender_jishi = null;
    target.tv_dates = null;
  }
}
