/*
 * Binds the three views BaseList1Fragment uses from its layout. The constructor finds each view by
 * id in the given root view and writes it into the fragment's field. unbind later sets those
 * fields back to null. Bind once before unbinding, and unbind only once.
 */
package module.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;

public class BaseList1Fragment_ViewBinding implements Unbinder {
  private BaseList1Fragment target;

  /**
   * Each lookup throws if the id is not in the layout or the view has a different type. The quoted
   * field name is used in that error, so a broken layout fails here rather than later as a null
   * field.
   */
  public BaseList1Fragment_ViewBinding(BaseList1Fragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", EasyRecyclerView.class);
    target.calender = Utils.findRequiredViewAsType(source, R.id.calender, "field 'calender'", CalendarView.class);
    target.tv_dates = Utils.findRequiredViewAsType(source, R.id.tv_dates, "field 'tv_dates'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a second call finds null
    // and throws instead of clearing again.
    BaseList1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.calender = null;
    target.tv_dates = null;
  }
}
