/*
 * Fills the holder's view fields from its layout and routes taps on the mirror, delete and copy
 * buttons to the holder's onClick; unbind undoes both. The constructor finds each view by id and
 * throws with the field's name if a required view is missing or of the wrong type. It then
 * attaches debouncing click listeners, which ignore rapid repeated taps. It keeps the three
 * clicked views so unbind can detach their listeners; a second unbind throws.
 */
package module.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.caverock.androidsvg.SVGImageView;
import com.selvenor.petalarm.R;

/**
 * Binds LayerFrameLayout.ItemViewHolder's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class LayerFrameLayout$ItemViewHolder_ViewBinding implements Unbinder {
  private LayerFrameLayout.ItemViewHolder target;

  /**
   * Kept apart from target's fields, so unbind can still clear the listener after those fields are
   * nulled.
   */
  private View view_btnMirror;

  private View view_btnDelete;

  private View view_btnCopy;

  public LayerFrameLayout$ItemViewHolder_ViewBinding(final LayerFrameLayout.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    target.tvTextStroke = Utils.findRequiredViewAsType(source, R.id.tvTextStroke, "field 'tvTextStroke'", StrokeTextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", SVGImageView.class);
    target.flInnerView = Utils.findRequiredViewAsType(source, R.id.flInnerView, "field 'flInnerView'", View.class);
    // Looked up untyped first because the same view also gets a click listener below; the
    // description names both uses in any error.
    view = Utils.findRequiredView(source, R.id.btnMirror, "field 'btnMirror' and method 'onClick'");
    target.btnMirror = Utils.castView(view, R.id.btnMirror, "field 'btnMirror'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", ImageView.class);
    target.btnRotate = Utils.findRequiredViewAsType(source, R.id.btnRotate, "field 'btnRotate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnCopy, "field 'btnCopy' and method 'onClick'");
    target.btnCopy = Utils.castView(view, R.id.btnCopy, "field 'btnCopy'", ImageView.class);
    // Listeners are attached only after every lookup, so a missing view fails before any listener
    // is set.
    view = target.btnMirror;
    view_btnMirror = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons share the holder's single onClick(View), which receives the clicked
        // view.
        target.onClick(p0);
      }
    });
    view = target.btnDelete;
    view_btnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = target.btnCopy;
    view_btnCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LayerFrameLayout.ItemViewHolder target = this.target;
    // Nulling target first makes a second unbind fail here instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.tvTextStroke = null;
    target.ivImage = null;
    target.flInnerView = null;
    target.btnMirror = null;
    target.btnDelete = null;
    target.btnRotate = null;
    target.btnCopy = null;
    // Removing the listeners drops the anonymous classes' reference to target.
    view_btnMirror.setOnClickListener(null);
    view_btnMirror = null;
    view_btnDelete.setOnClickListener(null);
    view_btnDelete = null;
    view_btnCopy.setOnClickListener(null);
    view_btnCopy = null;
  }
}
