/*
 * Shows one pet's reminder plans for a date picked on a calendar view, marks the days of the shown
 * month that have plans, and lets the user add, edit, delete or mark plans as done. initDataLazy
 * registers the calendar listeners, works out the current month's bounds and fetches the marked
 * days. Swiping to another month recomputes firstday and lastday and fetches the marks again.
 * Tapping a date sets todays and reloads the list through getData, which pages through planList.
 * pet_id, the month bounds and todays are shared state read by every request, and edits, saves and
 * deletes all end by refreshing the list.
 */
package com.selvenor.petalarm.ui.pet.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.haibin.calendarview.CalendarView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.selvenor.petalarm.R
import com.selvenor.petalarm.manager.PlanManager
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.plan.PlanEditActivity
import com.selvenor.petalarm.ui.pet.plan.PlanListHistoryActivity

import java.text.SimpleDateFormat
import java.util.Calendar

import module.base.BaseList1Fragment
import module.bean.PlanBean
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.formatDay
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showPermissionDialog
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.ResUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil
import module.widget.dialog.DialogWrapper

import org.json.JSONArray

import wheelpicker.picker.DatePicker

class PlanListFragment : BaseList1Fragment<PlanBean>() , CalendarView.OnDateSelectedListener,
        CalendarView.OnMonthChangeListener{
    private var plan_id = 0
    private var sjc_cha = 0
    private val TAG = PlanListFragment::class.java.simpleName
    /**
     * Starts at -1 and is replaced by the "key_id" argument in initDataLazy or by refresh; every
     * plan request and every is_death check reads it.
     */
    private var pet_id = -1

    private var datetimes: String = ""
    private var day1: String = ""
    private var hour1: String = ""
    private var min1: String = ""
    /**
     * The "yyyy-MM-dd" date sent as the planList filter; it is set only in onDateSelected, so it
     * stays empty until a date is tapped.
     */
    private var todays: String = ""
    private var monStr_m: String = ""
    private var dayStr_d: String = ""
    /**
     * Plans with finish_at above 0 from the pages loaded so far; it is cleared together with the
     * adapter on page 1 and handed to the history screen.
     */
    private val planHistoryList = arrayListOf<PlanBean>()

    /**
     * Bounds of the month shown on the calendar, both "yyyy-MM-dd"; refresh reuses them so the
     * marks stay on the month the user is viewing.
     */
    var firstday: String = ""
    var lastday: String = ""
    /**
     * One date string per element of the last planSpot response, rebuilt in full on each success
     * and turned into calendar marks by initdates.
     */
    var jaiqi_list: ArrayList<String> = ArrayList()

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<PlanBean> {
        return ListViewHolder(parent)
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        calender.setOnDateSelectedListener(this)
        calender.setOnMonthChangeListener(this)
        super.initDataLazy(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so -1 survives only when the fragment has no
        // arguments at all.
        pet_id = arguments?.getInt("key_id") ?: pet_id

        // Draws a one-dp divider line in the default divider color between rows.
        rvList.addItemDecoration(LinearItemDecoration(ResUtil.getColor(rvList.context, R.color.divider_default))
                .lineWidthH(1f.dp2px()) as RecyclerView.ItemDecoration)

        // For a pet whose is_death is 1, the add menu is hidden and the empty view says no plans
        // can be added. refresh() repeats this check because the pet can change.
        if (MainActivity.getPetBeanById(pet_id, MainActivity.petList).is_death==1){
            setHasOptionsMenu(false)
            rvList.emptyView.findViewById<TextView>(R.id.tvEmpty).text="您的宠物已去宠星了，无法添加~"
        }else{
            setHasOptionsMenu(true)
            rvList.emptyView.findViewById<TextView>(R.id.tvEmpty).text="暂无数据"
        }



        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // 获取当前日期
        val cal = Calendar.getInstance()
        cal.add(Calendar.MONTH, 0)
        cal.set(Calendar.DATE, 1)
        //Calendar.DATE表示月份中的天,同Calendar.DAY_OF_MONTH
        firstday = sdf.format(cal.time)
        // 获取当前月最后一天
        cal.set(Calendar.DAY_OF_MONTH,cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        lastday = sdf.format(cal.time)
        Log.i(TAG, " ----当前月第一天------- " + firstday)
        Log.i(TAG, " ----当前月最后一天------- " + lastday)
        //获取提醒红点
        getPlanSpot(firstday,lastday)

    }

    /**
     * Switches to another pet: it re-applies the menu and empty-text rules for that pet, then
     * refetches the marks for the month already shown and the list from page 1.
     */
    fun refresh(mpet_id: Int) {
        pet_id = mpet_id
        if (MainActivity.getPetBeanById(pet_id, MainActivity.petList).is_death==1){
            setHasOptionsMenu(false)
            rvList.emptyView.findViewById<TextView>(R.id.tvEmpty).text="您的宠物已去宠星了，无法添加~"
        }else{
            setHasOptionsMenu(true)
            rvList.emptyView.findViewById<TextView>(R.id.tvEmpty).text="暂无数据"
        }
        Log.i(TAG, "-----refresh-----------------")
        //获取提醒红点
        getPlanSpot(firstday,lastday)
        getData(true)
    }



    /**
     * Called on a calendar month swipe; only the marks are refetched, and the list keeps the date
     * the user last tapped.
     */
    override fun onMonthChange(year: Int, month: Int) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // 获取当前日期
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        // The calendar view reports months from 1, while Calendar.MONTH counts from 0, so month 3
        // is stored as 2.
        cal.set(Calendar.MONTH, month-1)
//        Calendar.DATE表示月份中的天,同Calendar.DAY_OF_MONTH
        cal.set(Calendar.DATE, 1)
        firstday = sdf.format(cal.time)
        Log.i(TAG, "-firstday-----月份滑动-----------------" + firstday)
        // 获取所选月最后一天
        cal.set(Calendar.DAY_OF_MONTH,cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        lastday = sdf.format(cal.time)
        Log.i(TAG, "-lastday-----月份滑动-----------------" + lastday)
        //获取提醒红点
        getPlanSpot(firstday,lastday)
    }

    /**
     * Builds todays from the tapped day, padding month and day to two digits, so month 3 and day 7
     * become "03" and "07".
     */
    override fun onDateSelected(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
        var Str_d = ""
        var Str_m = ""
        var Str_Y = ""

        Str_Y = calendar?.year.toString()
        Str_m = calendar?.month.toString()
        Str_d = calendar?.day.toString()
        monStr_m = if (Str_m.toInt() < 10) "0$Str_m" else Str_m
        dayStr_d = if (Str_d.toInt() < 10) "0$Str_d" else Str_d

        todays = "$Str_Y-$monStr_m-$dayStr_d"
        Log.i(TAG, "-----月份内点击某一日期-----------------" + todays)

        tv_dates.text = todays

        // A new date always restarts paging from page 1.
        getData(true)

    }


    /**
     * Loads one page of plans for pet_id and todays. A refresh resets page to 1; each success
     * appends the rows and advances page; a short page ends paging. doFinally stops the refresh
     * spinner after both success and failure.
     */
    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        Log.e(TAG, "-----isRefresh---提醒列表--------------" + isRefresh)
        Log.e(TAG, "-----日期参数-----提醒列表------------" + todays)
        Log.e(TAG, "-----pet_id------提醒列表-----------" + pet_id)
        Log.e(TAG, "-----page--------提醒列表---------" + page)
        getApi().planList(pet_id  ,page,todays)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { rvList.isRefreshing = false }
                .subscribe({

                    Log.e(TAG, " ----提醒列表-------------- " + it)
                    with(mListAdapter) {
                        // Page 1 means a refresh, so the old rows and the history list are dropped
                        // first; later pages only append.
                        if (page == 1) {
                            clear()
                            planHistoryList.clear()
                        }
                        for(i in it){
                            // nextTime is filled in before the rows reach the adapter, so bound
                            // rows already carry it.
                            i.nextTime = PlanManager.calcNextTime(i)
                        }

                        addAll(it)
                        planHistoryList.addAll(it.filter { plan -> plan.finish_at > 0 })
                        // A page shorter than Const.PAGE_SIZE is treated as the last one, so no
                        // further page is requested.
                        if (it.size < Const.PAGE_SIZE)
                            stopMore()
                        page++
                        notifyDataSetChanged()
                    }
                },
                        {
                            it.printStackTrace()
                            // On failure, load-more is paused rather than stopped, so the page
                            // counter is left unchanged and the same page can be asked for again.
                            mListAdapter.pauseMore()
                        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to REQUEST_CODE reloads the list; setRefreshing with the second
        // argument true also triggers the refresh callback.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            rvList.setRefreshing(true, true)
        }
    }

    /**
     * 计算当前时间与 startTime 的差值，按天、小时、分钟返回第一个大于 0 的单位，都不大于 0 时返回 null
     */
    fun differTime(startTime: Long): String? {
        val time1: Long = System.currentTimeMillis()
        val startTime: Long = startTime
        val diff: Long = time1 - startTime
        // Milliseconds are split into whole days, then the leftover hours, then the leftover
        // minutes. A difference of 26 hours gives day 1 and returns "1天". A difference of 90
        // minutes gives day 0 and hour 1, so it returns "1小时". A startTime in the future makes
        // every part zero or negative, so the result is null.
        val day: Long = diff / (1000 * 60 * 60 * 24)
        val hour: Long = diff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
        val minutes: Long = diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60)
        if (day > 0) {
            return day.toString() + "天"
        } else if (hour > 0) {
            return hour.toString() + "小时"
        } else if (minutes > 0) {
            return minutes.toString() + "分钟"
        }
        return null
    }

    //获取提醒红点时间段
    fun getPlanSpot(fday: String, lday: String) {
        Log.i(TAG, " ----提醒红点-开始时间------ " + fday)
        Log.i(TAG, " ----提醒红点-结束时间------ " + lday)
        getApi().planSpot(pet_id  ,fday,lday)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe({
                Log.i(TAG, " ----提醒红点--------------- " + it)
                var string = it.toString()
                // The response is read through its string form, which must be JSON array text for
                // JSONArray to parse it.
                val jsonArrays = JSONArray(string)

                // The list is cleared only after the array has parsed, just before it is refilled.
                jaiqi_list.clear()
                val length: Int = jsonArrays.length()
                for (j in 0 until length) {
                    //根据下标取出每一个元素
                    string = jsonArrays.get(j).toString()
                    jaiqi_list.add(string)
                }
                Log.e(TAG, " ----jaiqi_list------- " + jaiqi_list)

                initdates()

            },
                {
                    it.printStackTrace()
                })
    }


    /**
     * Turns each "yyyy-MM-dd" string in jaiqi_list into a calendar-view day and replaces every
     * scheme mark at once through setSchemeDate. The "MM" part stays 1-based, matching the months
     * the calendar view reports, so a string ending in -03-07 marks month 3, day 7.
     */
    fun initdates(){
        val mSchemeDates = ArrayList<com.haibin.calendarview.Calendar>()

        for (i in 0 until jaiqi_list.size) {

            var date = (jaiqi_list[i])
            //格式化日期
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd")
            val theDate = sdf.parse(date)

            val y = java.text.SimpleDateFormat("yyyy")
            val m = java.text.SimpleDateFormat("MM")
            val d = java.text.SimpleDateFormat("dd")
            var st1 = y.format(theDate)
            var st2 = m.format(theDate)
            var st3 = d.format(theDate)

            mSchemeDates.add(
                getSchemeCalendar(
                    st1.toInt(),
                    st2.toInt(),
                    st3.toInt(),
                    0xFFE52019,
                    ""
                )
            )
        }
        calender.setSchemeDate(mSchemeDates)
    }

    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Long,
        text: String
    ): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        // toInt keeps the low 32 bits of the Long, so a color literal written as a Long, above
        // Int.MAX_VALUE, ends up as the same bit pattern in the Int color field.
        calendar.schemeColor = color.toInt()
        calendar.scheme = text
        calendar.addScheme(com.haibin.calendarview.Calendar.Scheme())
        return calendar
    }

    /**
     * The menu appears only after setHasOptionsMenu(true), that is only for a pet whose is_death
     * is not 1. Add opens the editor with plan id 0, where a row click passes the plan's own id.
     * History passes the finished plans collected from the pages loaded so far.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_2, menu)
        menu.findItem(R.id.item_1).apply {
            setActionView(R.layout.toolbar_action_view_image)
            actionView.findViewById<ImageView>(R.id.image).apply {
                setImageResource(R.drawable.ic_add)
                setOnClickListener {
                    PlanEditActivity.start(
                        mThis, pet_id, 0,
                        REQUEST_CODE
                    )
                }
            }
        }
        menu.findItem(R.id.item_2).apply {
            setActionView(R.layout.toolbar_action_view_image)
            actionView.findViewById<ImageView>(R.id.image).apply {
                setImageResource(R.drawable.ic_pet_detail_history)
                setOnClickListener { PlanListHistoryActivity.start(mThis, planHistoryList) }
            }
        }
    }

    /**
     * Records a completion mark for one plan. The user must pick a date, and the date is sent as
     * Unix seconds together with the trimmed remark. As an inner class it refreshes the fragment's
     * list after saving. Its plan_id hides the fragment's field of the same name.
     */
    inner class AddMarkDialog(context: Context, private val plan_id: Int) : DialogWrapper(context) {
        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView

        @BindView(R.id.etRemark)
        lateinit var etRemark: EditText

        private var remark = ""
        /**
         * Starts at the moment the dialog is created; the picker changes only year, month and day,
         * so the time of day sent on save stays that of creation.
         */
        private val date = Calendar.getInstance()
        private var id = 0
        /**
         * Save is refused until a date has been picked at least once.
         */
        private var isTimeSet = false

        init {

            val view = inflater.inflate(R.layout.dialog_plan_mark, null).apply {
                // Binding happens before the view is handed to contentView, so tvTime and etRemark
                // are set before any click can reach onClick.
                ButterKnife.bind(this@AddMarkDialog, this)
            }
            contentView(view)
                .width(0.9f)
                .canceledOnTouchOutside(false)

        }

        @OnClick(R.id.btnClose, R.id.tvTime, R.id.btnSave)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnClose -> {
                    dismiss()
                }
                R.id.tvTime -> {
                    DatePicker(mContext).apply {

                        initDatePicker(
                            date,
                            ConfigExt.getCalendar(2010)
                        ) { year, month, day ->
                            isTimeSet = true
                            date.set(Calendar.YEAR, year)
                            date.set(Calendar.MONTH, month)
                            date.set(Calendar.DAY_OF_MONTH, day)
                            tvTime.text = date.timeInMillis.formatDay("yyyy.MM.dd")

                        }
                    }.show()
                }
                R.id.btnSave -> {
                    // inputCheck also copies the trimmed remark into remark, so it must run before
                    // the request is built.
                    if (!inputCheck()) {
                        return
                    }

                    val params = LinkedHashMap<String, String>()
                    if (id > 0)
                        params["id"] = id.toString()


                    getApi()
                        .markAdd(
                            plan_id,
                             (date.getTimeInMillis() / 1000).toInt(),
                            remark
                        )
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext, "保存中..."))
                        .subscribe({
                            myToast("记录已保存")
                            dismiss()
                            // The list is refreshed so the row shows the plan's new finish state.
                            rvList.setRefreshing(true, true)

                            // 重新设置提醒需要日历权限
                            RxPermissions(this@PlanListFragment)
                                .request(*listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR).toTypedArray())
                                .subscribe { granted ->
                                    if (granted == true) {
                                        PlanManager.resetAlarm()
                                    } else {
                                        this@PlanListFragment.context!!.showPermissionDialog("您需要“日历”权限来使用提醒功能哦~")
                                    }
                                }
                        },
                            {
                                it.printStackTrace()
                                // The toast is shown only when the error carries a message.
                                it.message?.let { myToast(it) }
                            })
                }
                else -> {
                }
            }
        }

        /**
         * Returns false with a toast when no date has been picked; an empty remark is accepted.
         */
        private fun inputCheck(): Boolean {
            if (!isTimeSet) {
                myToast("请选择时间")
                return false
            }

            remark = etRemark.text.toString().trim()

            return true
        }
    }

    /**
     * One plan row. A tap opens the editor for that plan, a long press asks for confirmation
     * before deleting it, and setData fills in the time, name, dates, countdown and mark button.
     */
    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<PlanBean>(parent, R.layout.item_rv_main_alarm) {

        @BindView(R.id.tvName)
        lateinit var tvName: TextView

        @BindView(R.id.tvDate)
        lateinit var tvDate: TextView

        @BindView(R.id.ivType)
        lateinit var ivType: ImageView

        @BindView(R.id.tvTip)
        lateinit var tvTip: TextView

        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView

        @BindView(R.id.btnMark)
        lateinit var btnMark: TextView

        @BindView(R.id.tvTimeLeftKey)
        lateinit var tvTimeLeftKey: TextView

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // dataPosition is read at click time, so a recycled holder opens the plan it
                // currently shows.
                val data = mListAdapter.getItem(dataPosition)
                PlanEditActivity.start(
                        mThis,
                        pet_id,
                        data.id,
                        REQUEST_CODE
                )
            }

            itemView.setOnLongClickListener {
                val data = mListAdapter.getItem(dataPosition)
                    DialogUtil.showMsgDialog(mContext, "确认删除该提醒吗？", getString(R.string.btn_cancel), getString(R.string.btn_delete)) { dialog, position ->
                        dialog.dismiss()

                        // Only position 1 sends the status request; any other choice just closes
                        // the dialog.
                        if (position == 1) {
                            getApi()
                                    .planStatus(data.id ,2)
                                    .compose(ioScheduler())
                                    .compose(ErrorTransformer())
                                    .compose(rxDialog(mContext))
                                    .subscribe({
                                        myToast("删除成功")

                                        rvList.setRefreshing(true, true)

                                        // 重新设置提醒需要日历权限
                                        RxPermissions(this@PlanListFragment)
                                            .request(*listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR).toTypedArray())
                                            .subscribe { granted ->
                                                if (granted == true) {
                                                    PlanManager.resetAlarm()
                                                } else {
                                                    this@PlanListFragment.context!!.showPermissionDialog("您需要“日历”权限来使用提醒功能哦~")
                                                }
                                            }
                                    },
                                            {
                                                it.printStackTrace()
                                                it.message?.let { myToast(it) }
                                            })
                        }
                    }
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }

        }

        override fun setData(data: PlanBean) {
            with(data) {
                // This calendar is today with the plan's hour and minute, used only for the
                // "HH:mm" text.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.HOUR_OF_DAY, data.hour_expression)
                calendar.set(Calendar.MINUTE, minute_expression)
                tvTime.text = TimeUtil.long2String("HH:mm", calendar.timeInMillis)

                tvName.text = "给" + pet_name + note_type_name
                tvDate.text = PlanManager.calcAlarmTime(data).formatDay()

                ImageManager.load(data.note_type_icon, ivType)

                val calendar2clear = Calendar.getInstance()
                calendar2clear.clear()
                // finish_at is in seconds, so it is multiplied by 1000. A finish_at of 0 gives the
                // epoch, which is never today, so an unfinished plan keeps the button enabled.
                calendar2clear.timeInMillis = data.finish_at * 1000L

                // Marking is disabled when finish_at falls on today, and also for a pet whose
                // is_death is 1.
                btnMark.isEnabled = !TimeUtil.isSameDay(calendar2clear, Calendar.getInstance())

                if (MainActivity.getPetBeanById(this@PlanListFragment.pet_id, MainActivity.petList).is_death==1){
                    btnMark.isEnabled = false
                }

                btnMark.text = "标记完成"
                btnMark.setOnClickListener {
                    try {
                        // The analytics call is wrapped in try/catch, so a failure there still
                        // lets the dialog open.
                        MobclickAgent.onEventObject(mContext, "alarm_markfinish", mapOf("click" to 1))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    AddMarkDialog(mContext, data.id).show()
                }

                val nextTime = PlanManager.calcNextTime(repeat_type, frequency, hour_expression, minute_expression, start_at * 1000L, finish_at * 1000L, false)

                // A positive count means the next time is on a later day, and a negative count
                // means the plan is overdue by that many days.
                val countDay = TimeUtil.calcDayCount(System.currentTimeMillis(), nextTime)
                if (countDay > 0) {
                    tvTimeLeftKey.setTextColor(getColorById(R.color.white))
                    tvTimeLeftKey.isEnabled = true
                    tvTimeLeftKey.text = "还有" + Math.abs(countDay) + "天"
                } else if (countDay < 0) {
                    tvTimeLeftKey.setTextColor(getColorById(R.color.color_EB4F3))
                    tvTimeLeftKey.isEnabled = false
                    tvTimeLeftKey.text = "已逾期" + Math.abs(countDay) + "天"
                } else {
                    val calendarNow = Calendar.getInstance()
                    // On the same day the count is in whole hours, truncated toward zero. For a
                    // plan at 18:30 seen at 16:45, the result is (1110 - 1005) / 60 = 1, so the
                    // text is "还有1小时". Seen at 18:00, 30 / 60 is 0, so the row shows "今天生效18:30".
                    // Seen at 19:45, -75 / 60 is -1, so the row shows 1 hour overdue.
                    val countHour = ((hour_expression * 60 + minute_expression - (calendarNow.get(Calendar.HOUR_OF_DAY) * 60 + calendarNow.get(Calendar.MINUTE))) / 60)
                    if (countHour > 0) {
                        tvTimeLeftKey.setTextColor(getColorById(R.color.white))
                        tvTimeLeftKey.isEnabled = true
                        tvTimeLeftKey.text = "还有" + Math.abs(countHour) + "小时"
                    } else if (countHour < 0) {
                        tvTimeLeftKey.setTextColor(getColorById(R.color.color_EB4F3))
                        tvTimeLeftKey.isEnabled = false
                        tvTimeLeftKey.text = "已逾期" + Math.abs(countHour) + "小时"
                    } else {
                        tvTimeLeftKey.setTextColor(getColorById(R.color.white))
                    tvTimeLeftKey.isEnabled = true
                    tvTimeLeftKey.text = "今天生效" + TimeUtil.long2String("HH:mm", Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, data.hour_expression) ; set(Calendar.MINUTE,data.minute_expression) }.timeInMillis)
                        Log.i(TAG, " ----text-列表------- " + tvTimeLeftKey.text)
                    }
                }
                                        // This runs after the countdown so that, for a pet whose
                                        // is_death is 1, the tip and countdown are hidden and
                                        // the date text is replaced.
                                        val isdeath = MainActivity.getPetBeanById(this@PlanListFragment.pet_id, MainActivity.petList)
                if (isdeath.is_death==1){
                    tvTip.visibility = View.GONE
                    tvTimeLeftKey.visibility = View.GONE
                    tvDate.text = "宠物已去宠星~"
                }else{
                    tvTip.text = info
                    // INVISIBLE rather than GONE keeps the empty tip's space, so rows keep the
                    // same layout.
                    tvTip.visibility = if (TextUtils.isEmpty(info)) View.INVISIBLE else View.VISIBLE
                    tvTimeLeftKey.visibility = View.VISIBLE
                }
            }
        }

    }

    companion object {

        /**
         * The same code is used by the add menu and by row clicks when starting the editor, and
         * onActivityResult matches it.
         */
        private const val REQUEST_CODE = 30
    }
}
