package com.selvenor.petalarm.ui.daily_record.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import module.ext.ioScheduler
import module.net.exception.ErrorTransformer
import module.net.getApi

/**
 * The daily records of one pet ("key_id"; 0 for every pet) in the pet screens. With "key_is_add"
 * the toolbar offers adding a record.
 */
class DailyRecordListFragment : BaseDailyRecordListFragment() {

    private var isAdd = false

    override fun readArguments(arguments: Bundle) {
        pet_id = arguments.getInt("key_id", pet_id)
        isAdd = arguments.getBoolean("key_is_add", isAdd)
        isAllPets = pet_id == 0
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        setHasOptionsMenu(isAdd)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_image)
        val image: ImageView = item.actionView!!.findViewById(R.id.image)
        image.setImageResource(R.drawable.ic_add)
        image.setOnClickListener { addRecord() }
    }

    /**
     * Shows another pet's records (0 for every pet). A pet that has died gets no add button.
     */
    fun refresh(petId: Int) {
        pet_id = petId
        isAllPets = petId == 0
        setHasOptionsMenu(MainActivity.getPetBeanById(petId, MainActivity.petList).is_death == 0)
        refresh()
    }

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) page = 1
        getApi().dailyRecordList(pet_id, page, mapOf())
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { rvList.setRefreshing(false) }
            .subscribe({ showPage(it) }, { showPageError(it) })
    }
}
