/*
 * Finds ChooseTopicDialog's close text, search box and EasyRecyclerView list by id in the given
 * view and stores them in the dialog's fields. unbind nulls them again. This class attaches no
 * click listeners.
 */
package com.selvenor.petalarm.widget.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;

/**
 * Binds ChooseTopicDialog's views and clicks: the field and click wiring that ButterKnife.bind looks up by this class's name.
 */
public class ChooseTopicDialog_ViewBinding implements Unbinder {
  private ChooseTopicDialog target;

  public ChooseTopicDialog_ViewBinding(final ChooseTopicDialog target, View source) {
    this.target = target;

    // Each lookup throws at once, naming the field, if the id is absent from the layout or the
    // view has another class.
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tvClose, "field 'tvClose'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", EasyRecyclerView.class);
  }

  @Override
  public void unbind() {
    ChooseTopicDialog target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.etSearch = null;
    target.rvList = null;
  }
}
