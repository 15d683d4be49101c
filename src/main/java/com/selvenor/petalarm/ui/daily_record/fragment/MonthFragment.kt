/*
 * Hosts a month calendar of a pet's daily records and lets the user add a record or open a type
 * dialog. `initData` reads the nickname, pet id and all-pets flag that `newInstance` put in the
 * arguments. It then asks `MonthRecordPresenter` for records in a date range. `ShowData` places a
 * `CalendarViewPagerFragment` holding them into fl_content. Date taps go out through
 * `GoToDailyFragmentClick`. Adding a record goes through `TypeListActivity` under request 30,
 * whose result opens a `DailyRecordEditDialog`; saving or deleting there reloads the same range.
 * Request 130 hands a chosen pet to that dialog.
 */
package com.selvenor.petalarm.ui.daily_record.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.daily_record.calendar.DateUtil
import com.selvenor.petalarm.ui.daily_record.dialog.DailyRecordEditDialog
import com.selvenor.petalarm.ui.daily_record.persenter.MonthRecordPresenter
import com.selvenor.petalarm.ui.daily_record.view.MonthRecordView
import com.selvenor.petalarm.ui.daily_record.view.SelectTypeDialog
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.ChosePetListActivity
import com.selvenor.petalarm.ui.type.TypeListActivity
import module.base.BaseFragment
import module.bean.CalendarDate
import module.bean.DailyRecordListBean
import module.bean.PetBean
import module.bean.TypeBean
import module.ext.showChooseImageDialog

class MonthFragment : BaseFragment(), MonthRecordView, View.OnClickListener {
    /**
     * Fixed at true. It is passed to `CalendarViewPagerFragment` and picks the branch taken in
     * `onDateClick`.
     */
    private val isChoiceModelSingle = true
    private var pet_id = 0
    private var isAllPets= false
    /**
     * Range bounds set in `initData` and reused by every reload. A reload before `initData` would
     * throw on the `!!`.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    private var title: String? = null
    private lateinit var mMonthRecordPresenter: MonthRecordPresenter
    /**
     * Dates gathered when single choice is off. Cleared on each page change.
     */
    private val mListDate = ArrayList<CalendarDate>()

    private var goToDailyFragmentClick: GoToDailyFragmentClick? = null
    /**
     * The latest dialog opened from request 30. Image picks and pet picks from request 130 are
     * sent to it.
     */
    private var editDialog: DailyRecordEditDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<ImageView>(R.id.select_record_type).setOnClickListener(this)
        this.view!!.findViewById<ImageView>(R.id.add_record).setOnClickListener(this)

        initData()
    }

    override fun getContentViewId() = R.layout.fragment_month

    protected fun initData() {
        // `arguments!!` throws if the fragment was built without a bundle. `getInt` gives 0 when
        // key_id is missing.
        title = arguments!!.getString("nickname")
        pet_id = arguments!!.getInt("key_id")
        isAllPets = arguments!!.getBoolean("is_allpets")
        mMonthRecordPresenter = MonthRecordPresenter(this)
        DateUtil.SearchDate(2)
        startTime = DateUtil.getStartTime()
        endTime = DateUtil.getEndTime()
        // The range is read from `DateUtil` right after `SearchDate`. The `!!` throws if either
        // getter returned null.
        mMonthRecordPresenter.getDailyData(pet_id, 1, startTime!!, endTime!!)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_record -> {
                // The picked type comes back in `onActivityResult` under request code 30.
                TypeListActivity.start(this, 4, 30)
            }
            R.id.select_record_type -> {
                SelectTypeDialog().apply {
                    // `fragmentManager!!` throws if the fragment is not attached.
                    show(fragmentManager!!, "mSelectTypeDialog")
                }

            }
        }
    }

    override fun onImageSelected(paths: MutableList<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)
        editDialog?.addImages(paths)
    }

    /**
     * Every load, including reloads after save or delete, swaps in a new pager rather than
     * updating the old one.
     */
    override fun ShowData(dailyRecordListBeans: List<DailyRecordListBean>) {
        initFragment(dailyRecordListBeans)
    }

    /**
     * Failures are ignored, so the calendar already shown stays.
     */
    override fun ShowDataFailure(code: Int, message: String) {
    }

    private fun initFragment(dailyRecordListBeans: List<DailyRecordListBean>) {
        // Uses the activity's fragment manager, so fl_content is looked up in the activity's view
        // hierarchy.
        activity!!.supportFragmentManager.apply {
            beginTransaction().run {
                replace(
                    R.id.fl_content, CalendarViewPagerFragment.newInstance(
                        isChoiceModelSingle, dailyRecordListBeans, pet_id
                    )
                )
                // `commit` schedules the replacement rather than running it at once.
                commit()
            }
        }
    }

    interface GoToDailyFragmentClick {
        fun onClick(calendarDate: CalendarDate, pet_id: Int, title: String, isAllPets:Boolean)
    }

    /**
     * With single choice on, a type of 0 is ignored. Any other type sends the date, pet id, title
     * and flag to the listener, and `title!!` throws if the nickname was missing.
     */
    fun onDateClick(date: CalendarDate, type: Int) {
        if (isChoiceModelSingle) {
            if (type != 0) {
                goToDailyFragmentClick?.onClick(date, pet_id, title!!, isAllPets)
            }
        } else {
            mListDate.add(date)
        }
    }

    /**
     * Removes only the first entry whose solar day matches. Year and month are not compared.
     */
    fun onDateCancel(date: CalendarDate) {
        for (i in mListDate.indices) {
            val calendarDate = mListDate[i]
            if (calendarDate.solar.solarDay == date.solar.solarDay) {
                //取消选中
                mListDate.removeAt(i)
                return
            }
        }
    }

    fun onPageChange(year: Int, month: Int) {
        // Selections never carry over to another page.
        mListDate.clear()
    }

    /**
     * Writes each date as year-month-day with no zero padding, followed by a space. A non-empty
     * result therefore ends in a space, and an empty list gives an empty string.
     */
    private fun listToString(list: List<CalendarDate>): String {
        val buffer = StringBuffer()
        for (date in list) {
            buffer.append("${date.solar.solarYear}-${date.solar.solarMonth}-${date.solar.solarDay}")
            buffer.append(" ")
        }
        return buffer.toString()
    }

    /**
     * Until this is set, `onDateClick` forwards nothing.
     */
    fun setGoToDailyFragment(goToDailyFragment: GoToDailyFragmentClick) {
        goToDailyFragmentClick = goToDailyFragment
    }

    companion object {
        /**
         * These keys must match the ones `initData` reads.
         */
        fun newInstance(title: String, pet_id: Int, isAllPets: Boolean): MonthFragment {
            return MonthFragment().apply {
                arguments = Bundle().apply {
                    putString("nickname", title)
                    putInt("key_id", pet_id)
                    putBoolean("is_allpets", isAllPets)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            30 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // `data!!` throws if RESULT_OK arrives without an intent. The bean extra is
                    // JSON parsed by fastjson into a `TypeBean`.
                    val bean = JSONObject.parseObject(data!!.getStringExtra("bean"), object : TypeReference<TypeBean>() {})
                    // Each result builds a new dialog and overwrites `editDialog`, so only the
                    // newest dialog receives images and pets.
                    editDialog = DailyRecordEditDialog(mContext, pet_id).also {
                        // Offers camera or gallery. The gallery choice passes `imageSize` on, and
                        // the picked paths return through `onImageSelected`.
                        it.imageCallback = { imageSize ->
                            it.showChooseImageDialog(it.dContext, { selectImageCamera(true) }, {
                                selectImageGallery(
                                    imageSize
                                )
                            })
                        }
                        // Delete and save both reload with the dialog's `pet_id` rather than this
                        // fragment's, over the range from `initData`.
                        it.deleteCallback = {
                            mMonthRecordPresenter.getDailyData(
                                it.pet_id,
                                1,
                                this.startTime!!,
                                this.endTime!!
                            )
                        }
                        it.saveCallback = {
                            mMonthRecordPresenter.getDailyData(
                                it.pet_id,
                                1,
                                this.startTime!!,
                                this.endTime!!
                            )
                        }
                        // The chosen pet comes back under request code 130.
                        it.chosePetCallback = {
                            ChosePetListActivity.start(mThis, 130)
                        }
                        it.setBean(bean)
                        // The starting pet is looked up in `MainActivity.petList` by the dialog's
                        // `pet_id`.
                        it.setPetBean(MainActivity.getPetBeanById(it.pet_id, MainActivity.petList))
                        it.show()
                    }
                }
            }
            130 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    val bean = JSONObject.parseObject(data!!.getStringExtra("bean"), object : TypeReference<PetBean>() {})
                    editDialog?.apply {
                        // A chosen pet is applied only while the dialog is still showing.
                        // Otherwise it is dropped.
                        if (isShowing) {
                            setPetBean(bean)
                        }
                    }
                }
            }
        }
    }
}
