/*
 * Fills eleven view fields of a PostDetailActivity.QAHeaderView from a given root view and empties
 * them again on unbind. No click listeners are wired here. The constructor needs every listed id
 * to exist under source, and unbind may run only once per instance.
 */
package com.selvenor.petalarm.ui.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds PostDetailActivity.QAHeaderView's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PostDetailActivity$QAHeaderView_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fields. The first unbind sets it to null, which is how a
   * repeated call is detected.
   */
  private PostDetailActivity.QAHeaderView target;

  /**
   * Each lookup searches source for the id and throws, naming the quoted field, if the view is
   * absent or of another class. A layout missing any of these ids therefore stops binding partway,
   * with the earlier fields already assigned.
   */
  public PostDetailActivity$QAHeaderView_ViewBinding(final PostDetailActivity.QAHeaderView target, View source) {
    this.target = target;

    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tvQuestion, "field 'tvQuestion'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tvCommentCount, "field 'tvCommentCount'", TextView.class);
    target.ivPet = Utils.findRequiredViewAsType(source, R.id.ivPet, "field 'ivPet'", ImageView.class);
    target.tvPetName = Utils.findRequiredViewAsType(source, R.id.tvPetName, "field 'tvPetName'", TextView.class);
    target.tvPetType = Utils.findRequiredViewAsType(source, R.id.tvPetType, "field 'tvPetType'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
    // The pet row is bound as a LinearLayout, so this id must be on a LinearLayout or one of its
    // subclasses, or the cast check throws.
    target.llPetInfo = Utils.findRequiredViewAsType(source, R.id.llPetInfo, "field 'llPetInfo'", LinearLayout.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PostDetailActivity.QAHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference before touching the fields makes a second unbind fail at the null
    // check above, instead of silently repeating the work.
    this.target = null;

    // After these assignments the header object no longer keeps its views reachable through these
    // fields.
    target.tvQuestion = null;
    target.tvContent = null;
    target.tvTime = null;
    target.tvCommentCount = null;
    target.ivPet = null;
    target.tvPetName = null;
    target.tvPetType = null;
    target.ivGender = null;
    target.llPetInfo = null;
    target.tvBirthday = null;
    target.rvList = null;
  }
}
