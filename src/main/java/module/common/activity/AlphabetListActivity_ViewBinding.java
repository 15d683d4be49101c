/*
 * Wires two buttons of the alphabet list screen to the activity's single onClick handler, and
 * undoes that wiring on unbind. The constructor looks up each view, keeps it in a field and sets a
 * debouncing listener on it. unbind clears those listeners and fields, and may run only once.
 */
package module.common.activity;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds AlphabetListActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class AlphabetListActivity_ViewBinding implements Unbinder {
  private AlphabetListActivity target;

  private View view_btnBack;

  private View view_btnClear;

  public AlphabetListActivity_ViewBinding(final AlphabetListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, so the layout must contain
    // btnBack.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view_btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClear, "method 'onClick'");
    view_btnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlphabetListActivity target = this.target;
    // A second unbind finds target null and throws, which is how double unbinding is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view_btnBack.setOnClickListener(null);
    view_btnBack = null;
    view_btnClear.setOnClickListener(null);
    view_btnClear = null;
  }
}
