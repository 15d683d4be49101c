/*
 * Binds an ImageFilterActivity to its layout. The constructor first assigns five typed views
 * straight into the activity's fields: a tab layout, an image, the tvfiltername label, a seek bar
 * and a pager. It then routes clicks on two buttons through debounced listeners to the activity's
 * onClick(View). unbind reverses both steps and may run only once.
 */
package com.selvenor.petalarm.ui.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.angcyo.tablayout.DslTabLayout;
import com.selvenor.petalarm.R;

import module.widget.MyViewPager;

public final class ImageFilterActivity_ViewBinding implements Unbinder {
  private ImageFilterActivity target;

  private View clickView1;

  private View btnCompleteClickView;

  /**
   * Uses the decor view as the search root, so call it after the content view is in place.
   */
  public ImageFilterActivity_ViewBinding(ImageFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageFilterActivity_ViewBinding(final ImageFilterActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // text names the field in that error; a failure leaves the later fields unset.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", DslTabLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, 2131296926, "field 'ivImage'", ImageView.class);
    target.tvfiltername = Utils.findRequiredViewAsType(source, R.id.tvfiltername, "field 'tvfiltername'", TextView.class);
    target.seekbarSize = Utils.findRequiredViewAsType(source, R.id.seekbar_size, "field 'seekbarSize'", SeekBar.class);
    target.vpList = Utils.findRequiredViewAsType(source, 2131298268, "field 'vpList'", MyViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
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
    // The activity is held in a local so its fields can still be cleared after this.target is
    // nulled to mark the binding spent.
    ImageFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.ivImage = null;
    target.tvfiltername = null;
    target.seekbarSize = null;
    target.vpList = null;

    // Listeners are removed as well, because each anonymous listener still holds the activity
    // captured from the constructor.
    clickView1.setOnClickListener(null);
    clickView1 = null;
    btnCompleteClickView.setOnClickListener(null);
    btnCompleteClickView = null;
  }
}
