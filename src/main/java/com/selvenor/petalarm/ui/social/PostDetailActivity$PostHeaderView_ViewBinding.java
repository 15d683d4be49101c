/*
 * Finds five views of the PostDetailActivity header, checks each one's type and assigns it to the
 * header's matching field; unbind sets those fields back to null. No click handling is wired here.
 */
package com.selvenor.petalarm.ui.social;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.selvenor.petalarm.R;

/**
 * Binds PostDetailActivity.PostHeaderView's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class PostDetailActivity$PostHeaderView_ViewBinding implements Unbinder {
  private PostDetailActivity.PostHeaderView target;

  public PostDetailActivity$PostHeaderView_ViewBinding(final PostDetailActivity.PostHeaderView target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tvCommentCount, "field 'tvCommentCount'", TextView.class);
    // rvList must be a RecyclerView, or the type check throws IllegalStateException naming field
    // 'rvList'.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tvIndicator, "field 'tvIndicator'", TextView.class);
  }

  @Override
  public void unbind() {
    PostDetailActivity.PostHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The local target still points at the header although this.target is null, so its fields can
    // be cleared here; a second unbind throws above.
    target.tvContent = null;
    target.tvTime = null;
    target.tvCommentCount = null;
    target.rvList = null;
    target.tvIndicator = null;
  }
}
