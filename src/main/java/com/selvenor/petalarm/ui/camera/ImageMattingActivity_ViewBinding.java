/*
 * Connects an ImageMattingActivity to its views. The constructor fills the activity's fields with
 * a ZoomPaletteView container, a background image, a PaletteView, a seek bar and a frame layout.
 * It binds four buttons both to fields and to debounced click listeners, and gives two more
 * buttons listeners only. Every listener forwards to the same onClick(View), so the activity
 * branches on the clicked view. unbind clears all fields and listeners in one pass and throws if
 * called again.
 */
package com.selvenor.petalarm.ui.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.widget.palette.PaletteView;
import com.selvenor.petalarm.widget.palette.ZoomPaletteView;

public final class ImageMattingActivity_ViewBinding implements Unbinder {
  private ImageMattingActivity target;

  private View btnPenClickView;

  private View btnErasrClickView;

  private View btnUndoClickView;

  private View btnRedoClickView;

  private View clickView1;

  private View btnCompleteClickView;

  /**
   * Searches the window's decor view, which holds these views only once the activity's layout has
   * been set.
   */
  public ImageMattingActivity_ViewBinding(ImageMattingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageMattingActivity_ViewBinding(final ImageMattingActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ZoomPaletteView.class);
    target.ivGround = Utils.findRequiredViewAsType(source, R.id.ivGround, "field 'ivGround'", ImageView.class);
    target.paletteView = Utils.findRequiredViewAsType(source, R.id.paletteview, "field 'paletteView'", PaletteView.class);
    target.seekbarsize = Utils.findRequiredViewAsType(source, R.id.seekbar_size, "field 'seekbarsize'", SeekBar.class);
    View view;
    // One lookup serves both the field and the listener. castView then checks that the view is a
    // TextView and throws if not, so the field and the click target are the same object.
    view = Utils.findRequiredView(source, R.id.btnPen, "field 'btnPen' and method 'onClick'");
    target.btnPen = Utils.castView(view, R.id.btnPen, "field 'btnPen'", TextView.class);
    btnPenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnErasr, "field 'btnErasr' and method 'onClick'");
    target.btnErasr = Utils.castView(view, R.id.btnErasr, "field 'btnErasr'", TextView.class);
    btnErasrClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Undo and redo are cast to ImageView, not TextView, so a layout that changes their view type
    // must change these casts and the field types with them.
    view = Utils.findRequiredView(source, R.id.btnUndo, "field 'btnUndo' and method 'onClick'");
    target.btnUndo = Utils.castView(view, R.id.btnUndo, "field 'btnUndo'", ImageView.class);
    btnUndoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRedo, "field 'btnRedo' and method 'onClick'");
    target.btnRedo = Utils.castView(view, R.id.btnRedo, "field 'btnRedo'", ImageView.class);
    btnRedoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This lookup sits between the button bindings, but its order does not matter: each lookup
    // stands alone and fails only on its own id.
    target.flMaginer = Utils.findRequiredViewAsType(source, R.id.flMaginer, "field 'flMaginer'", FrameLayout.class);
    // This button has no field; its view is kept only so unbind can clear its listener.
    view = Utils.findRequiredView(source, 2131296444, "method 'onClick'");
    clickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnComplete, "method 'onClick'");
    btnCompleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local first so the activity's fields can be nulled after the binding is marked
    // cleared; a repeated call fails at the check.
    ImageMattingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.ivGround = null;
    target.paletteView = null;
    target.seekbarsize = null;
    target.btnPen = null;
    target.btnErasr = null;
    target.btnUndo = null;
    target.btnRedo = null;
    target.flMaginer = null;

    // Removing the listeners releases the activity, which each anonymous listener captured from
    // the constructor's final parameter.
    btnPenClickView.setOnClickListener(null);
    btnPenClickView = null;
    btnErasrClickView.setOnClickListener(null);
    btnErasrClickView = null;
    btnUndoClickView.setOnClickListener(null);
    btnUndoClickView = null;
    btnRedoClickView.setOnClickListener(null);
    btnRedoClickView = null;
    clickView1.setOnClickListener(null);
    clickView1 = null;
    btnCompleteClickView.setOnClickListener(null);
    btnCompleteClickView = null;
  }
}
