/*
 * Supplies the current pet when a function item is clicked. The id saved under "pet_id",
 * defaulting to 0, is matched against MainActivity.petList. If nothing matches, the first pet is
 * used, or a new empty PetBean when the list is empty.
 */
package com.selvenor.petalarm.manager

import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.main.MainMoreActivity
import com.selvenor.petalarm.ui.pet.PetEditActivity
import module.base.BaseActivity
import module.bean.PetBean
import module.util.SharedPreferencesUtil
import org.jetbrains.anko.startActivity

class FunctionUtil {
    val petList = mutableListOf<PetBean>()
    fun onFunctionClick(activity: BaseActivity, itemId: Int) {
        MainMoreActivity.funcClick(activity, itemId, getPetBean())
    }

    fun getPetBean(): PetBean {
        // The stored id is compared directly with each pet's id. For example, a saved 3 returns
        // the pet whose id is 3.
        val id = SharedPreferencesUtil.get("pet_id", 0)
        MainActivity.petList.forEach {
            if (id != null && it.id == id) {
                return it
            }
        }

        return if (MainActivity.petList.isEmpty()) {
            PetBean()
        } else {
            MainActivity.petList[0]
        }
    }

    /**
     * Runs block only when at least one pet exists. With an empty list it opens PetEditActivity
     * instead and block is not run.
     */
    private fun autoAddPet(context: BaseActivity, block: () -> Unit) {
        if (MainActivity.petList.size == 0) {
            context.startActivity<PetEditActivity>()
        } else {
            block()
        }
    }
}
