/*
 * Binds an ImageMattingBGActivity to its views. The constructor assigns ten typed views to the
 * activity's fields: a top tab layout, two groups named for filters and backgrounds that each pair
 * a tab layout, a linear layout and a pager, a seek bar, a frame container and a sticker view. It
 * then routes two buttons' clicks through debounced listeners to the activity's onClick(View).
 * unbind nulls those fields and listeners, and may run only once.
 */
package com.selvenor.petalarm.ui.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.angcyo.tablayout.DslTabLayout;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.widget.sticker.StickerView;

import module.widget.MyViewPager;

public final class ImageMattingBGActivity_ViewBinding implements Unbinder {
  private ImageMattingBGActivity target;

  private View clickView1;

  private View btnCompleteClickView;

  /**
   * Looks in the window's decor view, so the content view must be set before this runs.
   */
  public ImageMattingBGActivity_ViewBinding(ImageMattingBGActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageMattingBGActivity_ViewBinding(final ImageMattingBGActivity target, View source) {
    this.target = target;

    // Throws at the first missing or mistyped view, leaving the fields after it unassigned.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", DslTabLayout.class);
    target.filterTabLayout = Utils.findRequiredViewAsType(source, R.id.filter_tab_layout, "field 'filterTabLayout'", DslTabLayout.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.filter_layout, "field 'filterLayout'", LinearLayout.class);
    target.filterVpList = Utils.findRequiredViewAsType(source, R.id.filtervpList, "field 'filterVpList'", MyViewPager.class);
    target.seekbarsize = Utils.findRequiredViewAsType(source, R.id.seekbar_size, "field 'seekbarsize'", SeekBar.class);
    target.backgroudVpList = Utils.findRequiredViewAsType(source, R.id.backgroud_vpList, "field 'backgroudVpList'", MyViewPager.class);
    target.backgroudLayout = Utils.findRequiredViewAsType(source, R.id.backgroud_layout, "field 'backgroudLayout'", LinearLayout.class);
    target.backgroudTabLayout = Utils.findRequiredViewAsType(source, R.id.backgroud_tab_layout, "field 'backgroudTabLayout'", DslTabLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, 2131296731, "field 'flContainer'", FrameLayout.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
    View view;
    // Neither button gets a field; their views are held only so unbind can detach the listeners.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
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
    // A local copy lets the fields below be cleared after this.target is nulled; a second call
    // fails at the check.
    ImageMattingBGActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.filterTabLayout = null;
    target.filterLayout = null;
    target.filterVpList = null;
    target.seekbarsize = null;
    target.backgroudVpList = null;
    target.backgroudLayout = null;
    target.backgroudTabLayout = null;
    target.flContainer = null;
    target.stickerView = null;

    // Listeners are removed as well as the references dropped, because each listener holds the
    // activity captured from the constructor.
    clickView1.setOnClickListener(null);
    clickView1 = null;
    btnCompleteClickView.setOnClickListener(null);
    btnCompleteClickView = null;
  }
}
