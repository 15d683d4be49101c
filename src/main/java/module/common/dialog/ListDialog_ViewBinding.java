package module.common.dialog;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds ListDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ListDialog_ViewBinding implements Unbinder {
  private ListDialog target;

  public ListDialog_ViewBinding(final ListDialog target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
