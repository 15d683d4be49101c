/*
 * Binds the recycler list and the empty-state text view of BaseListFragment from its layout, and
 * clears both fields again on unbind. Call unbind once, after binding.
 */
package module.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    // Both views are required, so a layout missing either id fails while the fragment is being
    // bound.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", EasyRecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target before the fields makes any repeated unbind throw "Bindings already
    // cleared."
    BaseListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.tvEmptyView = null;
  }
}
