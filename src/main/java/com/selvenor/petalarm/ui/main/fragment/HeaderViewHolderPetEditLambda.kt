/*
 * Action for the header's pet card. It opens PetEditActivity through its start helper, passing the
 * fragment, the current pet's id and the value 30.
 */
package com.selvenor.petalarm.ui.main.fragment

import com.selvenor.petalarm.ui.pet.PetEditActivity

internal class HeaderViewHolderPetEditLambda(private val homeFragment: HomeFragment) : () -> Unit{
    override fun invoke() {
        PetEditActivity.start(
            homeFragment,
            homeFragment.petBean.id,
            30)
    }

}

/** The header's pet-card action (cl_pet). */
internal fun petClickAction(homeFragment: HomeFragment): () -> Unit = HeaderViewHolderPetEditLambda(homeFragment)
