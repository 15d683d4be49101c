package com.selvenor.petalarm.ui.daily_record.fragment

import android.os.Bundle
import module.ext.ioScheduler
import module.net.exception.ErrorTransformer
import module.net.getApi

/**
 * The daily records of one record type for a pet ("key_id"; 0 for every pet). With "filter" the
 * list waits for a type: nothing loads while type is 0, and setting type loads that type.
 */
class DailyRecordNormalListFragment : BaseDailyRecordListFragment() {

    private var isFilter = false

    var type: Int = 0
        set(value) {
            field = value
            refresh()
        }

    override fun readArguments(arguments: Bundle) {
        pet_id = arguments.getInt("key_id", pet_id)
        isFilter = arguments.getBoolean("filter", isFilter)
        isAllPets = pet_id == 0
    }

    override fun autoRefresh() = !isFilter || type > 0

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) page = 1
        val map = if (type > 0) mapOf("note_types" to type.toString()) else mapOf()
        getApi().dailyRecordList(pet_id, page, map)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { rvList.setRefreshing(false) }
            .subscribe({ showPage(it) }, { showPageError(it) })
    }
}
