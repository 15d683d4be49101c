/*
 * Hosts a pet's record screens: a tab row lists the pets from the shared MainActivity.petList, and
 * the container R.id.layout_replace shows one of three views, all records, one day or a month
 * calendar. The current view is kept as a mode string in showType, which the options-menu dropdown
 * sets. Picking a tab updates pet_id and isAllPets, then rebuilds whichever view is current.
 * Calendar date and page callbacks arrive here and are passed on to the most recent MonthFragment.
 */
package com.selvenor.petalarm.ui.daily_record

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import com.angcyo.tablayout.DslTabLayout
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.daily_record.calendar.DateUtil
import com.selvenor.petalarm.ui.daily_record.fragment.CalendarViewFragment
import com.selvenor.petalarm.ui.daily_record.fragment.CalendarViewPagerFragment
import com.selvenor.petalarm.ui.daily_record.fragment.DailyFragment
import com.selvenor.petalarm.ui.daily_record.fragment.MonthFragment
import com.selvenor.petalarm.ui.daily_record.fragment.RecordAllFragment
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.widget.dialog.SelectRecordTypeDialog
import java.text.SimpleDateFormat
import module.base.BaseActivity
import module.bean.CalendarDate
import module.bean.PetBean
import module.ext.dp2px
import module.widget.dialog.DialogWrapper

/**
 * Listener callbacks from the calendar fragments are forwarded to monthFragment rather than
 * handled here.
 */
class DailyRecordMainActivity : BaseActivity(), CalendarViewPagerFragment.OnPageChangeListener, CalendarViewFragment.OnDateClickListener, CalendarViewFragment.OnDateCancelListener {
    private val TAG = DailyRecordMainActivity::class.java.simpleName

    @BindView(R.id.tab_layout)
    lateinit var tabsPet : DslTabLayout
    /**
     * Id of the selected pet; 0 is used for the all-pets entry, so a tab with id 0 counts as all
     * pets.
     */
    private var pet_id = 0
    private val type = 4//默认全部类型
    private var title: String? = null
    /**
     * Holds one of the three mode strings compared in the tab and dropdown handlers; it starts as
     * show-all, which matches the showAll() call at the end of initData.
     */
    private var showType = "查看全部" //默认展示全部

    /**
     * Passed to every fragment this screen creates, together with pet_id and title.
     */
    var isAllPets = false //是否中全部宠物

    /**
     * Filled only by addFragment, once for each fragment it adds.
     */
    internal var mBaseFragments: MutableList<Fragment> = ArrayList()
    private var mSelectRecordTypeDialog: SelectRecordTypeDialog? = null
    /**
     * Null until showMonth first runs, so calendar callbacks received before then are dropped by
     * the safe calls below.
     */
    private var monthFragment: MonthFragment? = null
    private var mMenu: Menu? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_record_main
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to 0 when the intent has no "key_id" extra.
        pet_id = intent.getIntExtra("key_id", pet_id)
        // showDay, showAll and showMonth read this with !!, so the intent must carry a "nickname"
        // extra.
        title = intent.getStringExtra("nickname")
        setTitle(title)

        tabsPet.let { it ->
            Log.i(TAG, " ----宠物-type--------- "+type)
            if(type == 0 || type == 4){
                // Adds an all-pets entry with id 0 at the front. Only index 0 is checked, so with
                // [A, B] the first pass gives [all, A, B] and every later pass skips. An empty
                // list gets no entry.
                for (i in MainActivity.petList.indices){
                    if(MainActivity.petList[0].name == "全部宠物") continue
                    MainActivity.petList = MainActivity.petList
                    var bean = PetBean()
                    bean.id = 0
                    bean.name = "全部宠物"
                    MainActivity.petList.add(0,bean)
                }
            }
            Log.e(TAG, " ----宠物-petList---------  " + MainActivity.petList)

            // Tab positions match positions in petList, so a selected tab index can be used
            // directly as a petList index.
            var index = 0
            for (pet in MainActivity.petList) {
                val dslSelectorTestItemView = TextView(it.context)
                dslSelectorTestItemView.text =pet.name
                dslSelectorTestItemView.gravity = Gravity.CENTER
                dslSelectorTestItemView.textSize = 11F
                dslSelectorTestItemView.setPadding(8f.dp2px(), 0, 8f.dp2px(), 0)
                it.addView(dslSelectorTestItemView)
                // The tab whose pet id matches becomes the default one; with pet_id 0 that is the
                // all-pets tab.
                if (pet.id == pet_id) {
                    tabsPet.tabDefaultIndex = index
                    isAllPets = pet_id == 0 || pet.name == "全部宠物"
                }
                index++
            }
            tabsPet.configTabLayoutConfig {
                it.apply {
                    tabIndicator.indicatorWidth = 20f.dp2px()
                    tabIndicator.indicatorHeight = 6f.dp2px()
                    tabIndicator.indicatorDrawable = getDrawable(R.drawable.ic_tab_indicator)
                    tabIndicator.indicatorStyle = 2
                }
            }

            it.configTabLayoutConfig {
                it.apply {
                    onSelectViewChange = { tabView, selectViewList, reselect, fromUser ->
                        val preSelectView = selectViewList.first()
                    }
                    // The first entry of reselectIndexList is used as the petList index of the new
                    // tab. Only changes made by the user rebuild the content.
                    onSelectIndexChange = { lastDispatchSelectIndex, reselectIndexList, reselect, fromUser ->
                        //从用户行为触发的dispatch
                        val preSelectIndex = reselectIndexList.first()
                        if (fromUser) {
                            pet_id = MainActivity.petList[preSelectIndex].id
                            isAllPets = pet_id == 0 || MainActivity.petList[preSelectIndex].name == "全部宠物"
                            //当前日历模式时
                            if ("日历模式" == showType) {
                                showDay()
                            }
                            if ("查看全部" == showType) {
                                showAll()
                            }
                            if ("月历模式" == showType) {
                                showMonth()
                            }
                        }
                    }
                }
            }
        }
        // The first content shown is the full list, which matches the default showType.
        showAll()
    }

    /**
     * Adds the fragment to the container only if it is not already added, and records it in
     * mBaseFragments.
     */
    private fun addFragment(fragment: Fragment) {
        if (!fragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.layout_replace, fragment).commit()
            mBaseFragments.add(fragment)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_2) {
            // The dropdown is built once, anchored at the bottom right of the tab row, and reused
            // after that.
            if (mSelectRecordTypeDialog == null) {
                mSelectRecordTypeDialog = SelectRecordTypeDialog(this).apply {
                    width(0f)
                    height(0f)
                    canceledOnTouchOutside(true)
                    showAsDropDown(tabsPet, DialogWrapper.Direction.BOTTOM_RIGHT, 80f)
                }
            }
            mSelectRecordTypeDialog!!.show()
            // A new listener replaces the old one each time the menu item is tapped.
            mSelectRecordTypeDialog!!.setSelectTypeListener(object : SelectRecordTypeDialog.SelectTypeListener {
                override fun select(code: String) {

                    // The mode is stored so that later tab changes rebuild this same view.
                    showType = code
                    //切换日历模式
                    if ("日历模式" == code) {
                        showDay()
                    }
                    if ("查看全部" == code) {
                        showAll()
                    }
                    if ("月历模式" == code) {
                        showMonth()
                    }
                    if (mSelectRecordTypeDialog!!.isShowing) {
                        mSelectRecordTypeDialog!!.dismiss()
                    }
                }
            })
        }
        return super.onOptionsItemSelected(item)
    }

    //展示某一天记录
    fun showDay() {
        // Passes this pattern to DateUtil.getTime and uses the string it returns as the date for
        // DailyFragment.
        val date = SimpleDateFormat("yyyy-MM-dd")
        val currtime = DateUtil.getTime(date)
        // replace removes whatever fragment the container held before.
        supportFragmentManager.beginTransaction().replace(R.id.layout_replace, DailyFragment.newInstance(pet_id,title!!,currtime,isAllPets)).commit()
    }

    //展示全部
    fun showAll() {
        supportFragmentManager.beginTransaction().replace(R.id.layout_replace, RecordAllFragment.newInstance(pet_id,title!!,isAllPets)).commit()
    }

    //月历时候
    fun showMonth() {
        // A new MonthFragment is built on every call; the forwarding callbacks then target this
        // instance.
        monthFragment = MonthFragment.newInstance(title!!,pet_id,isAllPets)
        supportFragmentManager.beginTransaction().replace(R.id.layout_replace, monthFragment!!).commit()
        monthFragment!!.setGoToDailyFragment(object : MonthFragment.GoToDailyFragmentClick {
            override fun onClick(calendarDate: CalendarDate, pet_id: Int, title: String, isAllPets: Boolean) {
                // After a date is tapped, the mode becomes day view, so later tab changes call
                // showDay.
                showType = "日历模式"
                var year = calendarDate.solar.solarYear
                var month = calendarDate.solar.solarMonth
                var day = calendarDate.solar.solarDay
                val data = StringBuilder()
                data.append(year).append("-")
                // Pads to two digits, so month 3 gives "03" and day 12 stays "12", giving the
                // yyyy-MM-dd form.
                data.append(if (month<10) "0$month" else ""+month).append("-")
                data.append(if (day<10) "0$day" else ""+day)
                supportFragmentManager.beginTransaction().replace(R.id.layout_replace, DailyFragment.newInstance(pet_id, title, data.toString(),isAllPets)).commit()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_2, menu)
        // Index 1 is the second item of menu_2; it gets the frame_menu icon.
        menu.getItem(1).setIcon(R.drawable.frame_menu)
        mMenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Does nothing until a MonthFragment exists.
     */
    override fun onDateClick(calendarDate: CalendarDate, type: Int) {
        monthFragment?.onDateClick(calendarDate, type)
    }

    override fun onDateCancel(calendarDate: CalendarDate) {
        monthFragment?.onDateCancel(calendarDate)
    }

    /**
     * Passes the calendar's page year and month on to the month view.
     */
    override fun onPageChange(year: Int, month: Int) {
        monthFragment?.onPageChange(year, month)
    }
}
