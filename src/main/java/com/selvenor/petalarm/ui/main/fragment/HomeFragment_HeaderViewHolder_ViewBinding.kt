/*
 * ButterKnife binding for the home list's header. It looks up the pet card, the choose-pet button,
 * the pet detail views, the function-grid RecyclerView and the Q&A banner in source, and assigns
 * each to HeaderViewHolder. Only btnChoosePet gets a click listener, which forwards to the
 * holder's onClick, while clPet and cv are stored as plain Views. unbind detaches that one
 * listener and releases the holder.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R
import com.selvenor.petalarm.widget.TextBannerView

class `HomeFragment$HeaderViewHolder_ViewBinding`(target: HomeFragment.HeaderViewHolder, source: View) :
        Unbinder {
    private var target: HomeFragment.HeaderViewHolder? = target

    private var view2131296451: View? = null

    init {
        // findRequiredView throws if the id is missing, so the header layout must contain every id
        // looked up here.
        target.cv = Utils.findRequiredView(source, R.id.cv, "field 'cv'")
        target.clPet = Utils.findRequiredView(source, R.id.cl_pet, "field 'clPet'")
        // btnChoosePet is also kept in view2131296451, so unbind can remove its listener.
        var view = Utils.findRequiredView(source, R.id.btnChoosePet, "field 'btnChoosePet' and method 'onClick'")
        target.btnChoosePet = view
        view2131296451 = view
        // Debounced, so a tap that lands right after a handled one is ignored and onClick does not
        // fire twice.
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onClick(v)
            }
        })
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar,
                "field 'ivAvatar'", ImageView::class.java)
        // The field tvName is read from R.id.tvNameHomeHeader, not R.id.tvName, so renaming that
        // layout id means changing this lookup.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvNameHomeHeader,
                "field 'tvName'", TextView::class.java)
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType,
                "field 'tvType'", TextView::class.java)
        target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender,
                "field 'ivGender'", ImageView::class.java)
        target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday,
                "field 'tvBirthday'", TextView::class.java)
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration,
                "field 'tvDuration'", TextView::class.java)
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list,
                "field 'rvList'", RecyclerView::class.java)
        // The cast target is TextBannerView, so the tvQa view in the layout must be that widget or
        // the lookup fails.
        target.tvQa = Utils.findRequiredViewAsType(source, R.id.tvQa,
                "field 'tvQa'", TextBannerView::class.java)
        target.ivQa = Utils.findRequiredViewAsType(source, R.id.ivQa,
                "field 'ivQa'", ImageView::class.java)
    }

    /**
     * Clears the click listener; the lateinit fields keep their views. A repeated call throws
     * because target is already null.
     */
    override fun unbind() {
        val target = this.target
                ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        view2131296451?.setOnClickListener(null)
        view2131296451 = null
    }
}
