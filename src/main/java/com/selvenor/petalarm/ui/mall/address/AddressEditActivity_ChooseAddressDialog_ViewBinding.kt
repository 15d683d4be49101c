/*
 * Binds ChooseAddressDialog's views and clicks for ButterKnife. The constructor finds each
 * required view in the inflated layout, casts it and assigns it to the target's lateinit fields.
 * It attaches debouncing listeners to the three level tabs and the close button, and all of them
 * forward to target.onClick. The four clicked views are kept so unbind can detach their listeners.
 * unbind works once, and a second call throws.
 */
package com.selvenor.petalarm.ui.mall.address

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R

// ButterKnife finds this class by the name "<target class name>_ViewBinding"
class `AddressEditActivity$ChooseAddressDialog_ViewBinding`(
    target: AddressEditActivity.ChooseAddressDialog,
    view: View
) : Unbinder {
    /**
     * Null after unbind, which marks the bindings as cleared.
     */
    private var target: AddressEditActivity.ChooseAddressDialog? = null
    /**
     * The four views given click listeners are kept only so unbind can remove those listeners.
     */
    private var view: View? = null
    private var view2: View? = null
    private var view3: View? = null
    private var view4: View? = null

    init {
        this.target = target
        // findRequiredView fails if the id is missing. The description string names the field and
        // method for that failure message.
        var found = Utils.findRequiredView(
            view,
            R.id.tvProvince,
            "field 'tvProvince' and method 'onClick'"
        )
        target.tvProvince =
            Utils.castView(found, R.id.tvProvince, "field 'tvProvince'", TextView::class.java)
        this.view = found
        // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to the
        // target's onClick.
        found.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view4: View) {
                target.onClick(view4)
            }
        })
        target.ivProvince =
            Utils.findRequiredViewAsType(view, R.id.ivProvince, "field 'ivProvince'", ImageView::class.java)
        found = Utils.findRequiredView(view, R.id.tvCity, "field 'tvCity' and method 'onClick'")
        target.tvCity = Utils.castView(found, R.id.tvCity, "field 'tvCity'", TextView::class.java)
        view2 = found
        found.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view4: View) {
                target.onClick(view4)
            }
        })
        target.ivCity = Utils.findRequiredViewAsType(view, R.id.ivCity, "field 'ivCity'", ImageView::class.java)
        found = Utils.findRequiredView(view, R.id.tvCounty, "field 'tvCounty' and method 'onClick'")
        target.tvCounty = Utils.castView(found, R.id.tvCounty, "field 'tvCounty'", TextView::class.java)
        view3 = found
        found.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view4: View) {
                target.onClick(view4)
            }
        })
        target.ivCounty = Utils.findRequiredViewAsType(view, R.id.ivCounty, "field 'ivCounty'", ImageView::class.java)
        target.ivPC = Utils.findRequiredViewAsType(view, R.id.ivPC, "field 'ivPC'", ImageView::class.java)
        target.ivCC = Utils.findRequiredViewAsType(view, R.id.ivCC, "field 'ivCC'", ImageView::class.java)
        target.rvList = Utils.findRequiredViewAsType(view, R.id.rvList, "field 'rvList'", RecyclerView::class.java)
        // btnClose has no field in the target, only the click binding.
        found = Utils.findRequiredView(view, R.id.btnClose, "method 'onClick'")
        view4 = found
        found.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view4: View) {
                target.onClick(view4)
            }
        })
    }

    override fun unbind() {
        // A second unbind finds target already null and throws.
        target ?: throw IllegalStateException("Bindings already cleared.")
        target = null
        // Listeners are removed in the order they were set, and each view reference is dropped
        // afterwards.
        view!!.setOnClickListener(null as View.OnClickListener?)
        view = null
        view2!!.setOnClickListener(null as View.OnClickListener?)
        view2 = null
        view3!!.setOnClickListener(null as View.OnClickListener?)
        view3 = null
        view4!!.setOnClickListener(null as View.OnClickListener?)
        view4 = null
    }
}
