/*
 * Pairs one function-grid entry's id with the fragment. When invoked, MainMoreActivity.funcClick
 * gets the host activity, that id and the current pet.
 */
package com.selvenor.petalarm.ui.main.fragment

import com.selvenor.petalarm.ui.main.MainMoreActivity
import module.base.BaseActivity

internal class HeaderViewHolderListItemClickLambda(private val homeFragment: HomeFragment,
                                                   private val itemId: Int
) : () -> Unit{
    override fun invoke() {
        // requireActivity throws if the fragment is not attached, and the cast needs the host to
        // be a BaseActivity.
        MainMoreActivity.funcClick(homeFragment.requireActivity() as BaseActivity, itemId, homeFragment.petBean)
    }

}

/** A function-grid entry's action for the given id. */
internal fun itemClickAction(homeFragment: HomeFragment, itemId: Int): () -> Unit =
    HeaderViewHolderListItemClickLambda(homeFragment, itemId)
