/*
 * Action behind the header's choose-pet button. It builds a HomePetChoseDialog from the fragment's
 * pet list and current pet, sets two callbacks, then shows the dialog. The click listener's index
 * picks between opening PetListActivity for a result and opening PetEditActivity, each going
 * through autoAddPet. The pet listener stores the chosen id under "pet_id", starts a list refresh
 * and posts an EventBus string that carries the id, then closes the dialog.
 */
package com.selvenor.petalarm.ui.main.fragment

import com.selvenor.petalarm.ui.pet.PetEditActivity
import com.selvenor.petalarm.ui.pet.PetListActivity
import com.selvenor.petalarm.widget.dialog.HomePetChoseDialog
import module.util.SharedPreferencesUtil
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

internal class HeaderViewHolderOnClickLambda(private val homeFragment: HomeFragment) : () -> Unit{
    override fun invoke() {
        HomePetChoseDialog(homeFragment.requireActivity(), homeFragment.petList, homeFragment.petBean).apply {
            // 0: pick from the pet list, 1: add a new pet
            setOnClickListener { _, i ->
                when (i) {
                    0 -> {
                        homeFragment
                                .autoAddPet {
                                    // 40 is the request code that comes back with this activity's
                                    // result.
                                    homeFragment.startActivityForResult<PetListActivity>(40)
                                }
                    }
                    1 -> {
                        homeFragment
                                .autoAddPet {
                                    homeFragment.startActivity<PetEditActivity>()
                                }
                    }
                }
            }

            listAdapter

            setListener { bean ->
                SharedPreferencesUtil.put(
                        "pet_id", bean.id)
                // Runs after the id is stored, so a refresh that reads "pet_id" sees the new pet.
                homeFragment.rvList.setRefreshing(true, true)
                // The event is a plain string: pet id 7 posts "event_bus_pet_choose7", so
                // subscribers must match the joined text.
                EventBus.getDefault().post("event_bus_pet_choose" + bean.id)
                dismiss()
            }
        }.also {
            // show() runs after apply has set both listeners, so no tap reaches an unset callback.
            it.show()
        }
    }

}

/** The header's "choose pet" action (btnChoosePet). */
internal fun petChooseAction(homeFragment: HomeFragment): () -> Unit = HeaderViewHolderOnClickLambda(homeFragment)
