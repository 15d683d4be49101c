/*
 * Click handler for the empty reminder row's link. It runs HomeFragment.autoAddPet, and in that
 * callback opens PlanEditActivity for the current pet with 0 as the third argument.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.text.style.ClickableSpan
import android.view.View
import com.selvenor.petalarm.ui.pet.plan.PlanEditActivity

class EmptyViewHolderSetDataSpan(private val homeFragment: HomeFragment) : ClickableSpan() {
    override fun onClick(view: View) {
        homeFragment.autoAddPet {
            PlanEditActivity.start(homeFragment, homeFragment.petBean.id, 0)
        }
    }

}

/** The clickable "add" word of the empty reminder row. */
internal fun emptyAddSpan(homeFragment: HomeFragment): ClickableSpan = EmptyViewHolderSetDataSpan(homeFragment)
