/*
 * ButterKnife binding for the add-mark dialog. The constructor looks up tvTime, etRemark, btnClose
 * and btnSave in source, stores the typed ones on the dialog and sends clicks on the three buttons
 * to the dialog's onClick. Each clickable view is also kept in its own nullable field so that
 * unbind can detach its listener. unbind must run only once, because a second call throws.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R

class `HomeFragment$AddMarkDialog_ViewBinding`(target: HomeFragment.AddMarkDialog, source: View) : Unbinder {
  private var target: HomeFragment.AddMarkDialog? = target

  private var view2131298081: View? = null

  private var view2131296453: View? = null

  private var view2131296505: View? = null

  init {
    // findRequiredView throws if the id is missing from source, so the dialog's layout must
    // contain all four views.
    var view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onClick'")
    target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", TextView::class.java)
    view2131298081 = view
    // DebouncingOnClickListener drops a click that lands right after another, so rapid taps reach
    // onClick once.
    view.setOnClickListener(object : DebouncingOnClickListener() {
      override fun doClick(v: View) {
        target.onClick(v)
      }
    })
    // etRemark gets no listener, so it needs no field for unbind.
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.etRemark,
        "field 'etRemark'", EditText::class.java)
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'")
    view2131296453 = view
    view.setOnClickListener(object : DebouncingOnClickListener() {
      override fun doClick(v: View) {
        target.onClick(v)
      }
    })
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'")
    view2131296505 = view
    view.setOnClickListener(object : DebouncingOnClickListener() {
      override fun doClick(v: View) {
        target.onClick(v)
      }
    })
  }

  /**
   * Clearing the listeners drops the view tree's references to the dialog. The lateinit fields
   * keep their views.
   */
  override fun unbind() {
    val target = this.target
        ?: throw IllegalStateException("Bindings already cleared.")
    // Clearing target first makes any later unbind hit the throw above.
    this.target = null

    view2131298081?.setOnClickListener(null)
    view2131298081 = null
    view2131296453?.setOnClickListener(null)
    view2131296453 = null
    view2131296505?.setOnClickListener(null)
    view2131296505 = null
  }
}
