/*
 * Binds the input dialog's title, input box and two buttons into its fields, and routes taps on
 * three buttons to its one onClick. Cancel and OK are stored as fields as well as listened to, so
 * each is found once and cast to TextView. Clear is only listened to. unbind nulls every field and
 * listener, and throws if it is called twice.
 */
package module.common.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds InputDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class InputDialog_ViewBinding implements Unbinder {
  private InputDialog target;

  private View view_btnCancel;

  private View view_btnOk;

  private View view_btnClear;

  public InputDialog_ViewBinding(final InputDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    // The lookup and the cast are split so that one findRequiredView serves both the field and the
    // listener. castView throws if btnCancel is not a TextView.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextView.class);
    // Listeners go on the already-cast fields, so the clickable views and the fields are the same
    // objects.
    view = target.btnCancel;
    view_btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.btnOk;
    view_btnOk = view;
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
    InputDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is nulled before the fields are cleared; the lines below work through the local
    // copy.
    this.target = null;

    target.tvTitle = null;
    target.etInput = null;
    target.btnCancel = null;
    target.btnOk = null;
    view_btnCancel.setOnClickListener(null);
    view_btnCancel = null;
    view_btnOk.setOnClickListener(null);
    view_btnOk = null;
    view_btnClear.setOnClickListener(null);
    view_btnClear = null;
  }
}
