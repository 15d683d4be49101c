/*
 * Puts the dialog's list view into its rvList field and routes taps on tvText to its onClick.
 * unbind clears both.
 */
package module.common.dialog;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds BottomListDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class BottomListDialog_ViewBinding implements Unbinder {
  private BottomListDialog target;

  private View view_tvText;

  public BottomListDialog_ViewBinding(final BottomListDialog target, View source) {
    this.target = target;

    View view;
    // A typed lookup: it throws if rvList is absent or is not a RecyclerView, so the dialog can
    // use the field without a null check.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvText, "method 'onClick'");
    view_tvText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BottomListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Uses the local copy of target taken before this.target was nulled, so the dialog itself
    // drops its reference to the view.
    target.rvList = null;
    view_tvText.setOnClickListener(null);
    view_tvText = null;
  }
}
