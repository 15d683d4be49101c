/*
 * Lists the records of one date for a pet, or for every pet, by filling in the hooks of
 * BaseDailyRecordListFragment. newInstance stores the pet id, title, date and all-pets flag;
 * readArguments copies all of them but the title into fields, and initData shows the title and
 * wires the add and filter buttons. getData asks DailyAndMonthRecordPresenter for the requested
 * page of that date, and the presenter answers through the DailyAndMonthRecordView callbacks,
 * which stop the refresh spinner and then show the page or the failure.
 */
package com.selvenor.petalarm.ui.daily_record.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.daily_record.persenter.DailyAndMonthRecordPresenter
import com.selvenor.petalarm.ui.daily_record.view.DailyAndMonthRecordView
import com.selvenor.petalarm.ui.daily_record.view.SelectTypeDialog
import module.bean.DailyRecordListBean
import module.ext.myToast

/**
 * One day's records ("yyyy-MM-dd") of a pet, or of every pet, with the add and filter buttons of
 * the record screens.
 */
class DailyFragment : BaseDailyRecordListFragment(), DailyAndMonthRecordView {

    /**
     * The date sent to the presenter with every page request; empty until readArguments sets it.
     */
    private var date = ""
    private lateinit var presenter: DailyAndMonthRecordPresenter

    companion object {
        fun newInstance(pet_id: Int, title: String, date: String, isAllPets: Boolean): DailyFragment =
            DailyFragment().apply {
                arguments = Bundle().apply {
                    putInt("key_id", pet_id)
                    putString("nickname", title)
                    putString("date", date)
                    putBoolean("is_allpets", isAllPets)
                }
            }
    }

    override fun getContentViewId() = R.layout.activity_daily_record_main

    /**
     * Each read falls back to the field's current value when its key is missing.
     */
    override fun readArguments(arguments: Bundle) {
        pet_id = arguments.getInt("key_id", pet_id)
        date = arguments.getString("date", date)
        isAllPets = arguments.getBoolean("is_allpets", isAllPets)
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        // Created before super.initData so that getData, which uses this lateinit field, works if
        // the base class loads data during initData; any earlier access would throw.
        presenter = DailyAndMonthRecordPresenter(this)
        super.initData(view, savedInstanceState)
        setTitle(arguments?.getString("nickname"))
        requireView().findViewById<ImageView>(R.id.add_record).setOnClickListener { addRecord() }
        requireView().findViewById<ImageView>(R.id.select_record_type).setOnClickListener {
            // Shown on the parent fragment manager under a fixed tag.
            SelectTypeDialog.newInstance().show(parentFragmentManager, "SelectRecordTypeDialog")
        }
    }

    override fun getData(isRefresh: Boolean) {
        // A refresh restarts at page 1; otherwise the current page number is requested as it
        // stands.
        if (isRefresh) page = 1
        presenter.getDailyNowData(pet_id, page, date)
    }

    override fun showDataNow(dailyRecordListBeans: List<DailyRecordListBean>) {
        // The spinner stops before the page is handed to showPage.
        rvList.setRefreshing(false)
        showPage(dailyRecordListBeans)
    }

    /**
     * This range variant ignores startTime, endTime and isFirstShowData and shows the list just
     * like showDataNow.
     */
    override fun ShowData(dailyRecordListBeans: List<DailyRecordListBean>, startTime: String, endTime: String, isFirstShowData: Boolean) {
        showDataNow(dailyRecordListBeans)
    }

    /**
     * On failure the spinner stops, the message is toasted and the list adapter's pauseMore is
     * called.
     */
    override fun ShowDataFailure(message: String) {
        rvList.setRefreshing(false)
        message.myToast()
        mListAdapter.pauseMore()
    }
}
