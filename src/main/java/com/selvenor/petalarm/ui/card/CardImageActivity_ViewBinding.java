/*
 * Finds CardImageActivity's card views by id in source and assigns them to its fields, then routes
 * clicks on the save and share buttons to its onClick. unbind nulls the fields and removes both
 * listeners. Each lookup throws if the id is absent or the view has another type, naming the
 * quoted field in the message. The two buttons are not fields of the activity, so this class keeps
 * them itself in order to detach their listeners later.
 */
package com.selvenor.petalarm.ui.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds CardImageActivity's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class CardImageActivity_ViewBinding implements Unbinder {
  private CardImageActivity target;

  private View view_btnSaveImage;

  private View view_btnSharedCard;

  public CardImageActivity_ViewBinding(final CardImageActivity target, View source) {
    this.target = target;

    View view;
    // All ten fields are looked up before any listener is set, so a missing view fails the
    // constructor before any click is wired.
    target.ctCardLayout = Utils.findRequiredViewAsType(source, R.id.ctCardLayout, "field 'ctCardLayout'", ConstraintLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tvRecommend, "field 'tvRecommend'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tvMonth, "field 'tvMonth'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tvYear, "field 'tvYear'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSaveImage, "method 'onClick'");
    view_btnSaveImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSharedCard, "method 'onClick'");
    view_btnSharedCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CardImageActivity target = this.target;
    // Only the first unbind passes this check. target is nulled next, so a repeat call throws
    // rather than touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctCardLayout = null;
    target.ivAvatar = null;
    target.tvId = null;
    target.tvName = null;
    target.tvRecommend = null;
    target.tvDay = null;
    target.tvMonth = null;
    target.tvYear = null;
    target.tvGender = null;
    target.tvType = null;
    // Clearing each listener releases the activity captured by its anonymous class.
    view_btnSaveImage.setOnClickListener(null);
    view_btnSaveImage = null;
    view_btnSharedCard.setOnClickListener(null);
    view_btnSharedCard = null;
  }
}
