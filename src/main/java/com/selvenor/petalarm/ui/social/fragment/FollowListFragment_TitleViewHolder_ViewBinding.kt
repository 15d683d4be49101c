package com.selvenor.petalarm.ui.social.fragment

import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.selvenor.petalarm.R

// ButterKnife looks this class up by the binary name of the target class plus "_ViewBinding"
class `FollowListFragment$TitleViewHolder_ViewBinding`(private var target: FollowListFragment.TitleViewHolder?, view: View) : Unbinder {
    /**
     * Clearing target first makes a second unbind throw.
     */
    override fun unbind() {
        (target ?: throw IllegalStateException("Bindings already cleared.")).let {
            target = null
            it.tvTitle = null
        }
    }

    init {
        // Throws if the layout has no tvTitleFollow view.
        target!!.tvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitleFollow, "field 'tvTitle'", TextView::class.java)
    }
}
