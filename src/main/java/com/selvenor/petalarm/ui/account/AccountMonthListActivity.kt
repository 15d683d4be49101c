/*
 * Shows one pet's account entries for a single month, split into two tabs, with a month picker and
 * pull-to-refresh. Loading always runs in two steps: getDataTimeline fetches the available months
 * and a total, then getData checks the chosen month against those months and fetches the list.
 * Tabs, the picker, refresh and a successful return from the edit screen all end up re-running one
 * of these two steps. The year and month sent in the request come from the nianfen/yuefen extras
 * while nianfen is above zero, and otherwise from the picked mYear/mMonth. The label and the
 * signed total are redrawn after each list load.
 */
package com.selvenor.petalarm.ui.account

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.OnClick

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selvenor.petalarm.R
import com.selvenor.petalarm.widget.AccountListAdapter

import module.base.BaseActivity
import module.bean.AccountChartTimelineBean
import module.bean.AccountListBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.ResUtil
import module.widget.MyCommonTabLayout
import module.widget.TabEntity

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

import wheelpicker.picker.DatePicker

/**
 * @desc　月账单列表
 */
class AccountMonthListActivity : BaseActivity() {
    private val TAG = AccountMonthListActivity::class.java.simpleName

    @BindView(R.id.tvTime)
    lateinit var tvTime: TextView
    @BindView(R.id.tvCost)
    lateinit var tvCost: TextView
    @BindView(R.id.rvList)
    lateinit var rvList: RecyclerView
    @BindView(R.id.tabs)
    lateinit var tabs: MyCommonTabLayout
    @BindView(R.id.refreshLayout)
    lateinit var refreshLayout: SwipeRefreshLayout

    private var mListAdapter: AccountListAdapter? = null

    /**
     * The tab order sets selectType: the first tab gives 1 and the second gives 2.
     */
    private var tabTexts = listOf("支出", "收入")

    private var clickTime: Long = 0

    /**
     * These start at -1, which matches no timeline entry, so the first getData falls back to the
     * last month in the list.
     */
    private var mYear = -1
    private var mMonth = -1
    private var mMoney = 0.00

    /**
     * Holds the year and month that were actually sent in the last list request.
     */
    private var myears = -1
    private var mmonth = -1
    private var selectType = 1

    private var timelineBean: AccountChartTimelineBean? = null

    private var isDatePickerShow = false                    // 是否已经显示 日期选择器

    /**
     * When nianfen is above zero, it and yuefen take precedence over mYear/mMonth until a picker
     * choice sets nianfen back to 0.
     */
    var pet_id = 0
    var yuefen = 0
    var nianfen = 0
    var pet_name = ""
    var petList = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_account_month_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        pet_id = intent.getIntExtra("pet_id", pet_id)
        // A missing string extra becomes an empty string, so later calls never receive null.
        pet_name = if (intent.getStringExtra("pet_name") != null) intent.getStringExtra("pet_name")!! else ""
        yuefen = intent.getIntExtra("yuefen", 0)
        nianfen = intent.getIntExtra("nianfen", 0)
        petList = if (intent.getStringExtra("pet_list") != null) intent.getStringExtra("pet_list")!! else ""
        // The adapter starts empty with its empty view on, so the screen shows the empty state
        // until the first load finishes.
        mListAdapter = AccountListAdapter(mContext, ArrayList<AccountListBean.Book>()).apply { showEmptyView(true) }
        rvList.setBackgroundColor(Color.WHITE)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = mListAdapter

        val tabEntities = ArrayList<CustomTabEntity>()
        for (s in tabTexts) {
            tabEntities.add(TabEntity(s, 0, 0))
        }
        tabs.setTabData(tabEntities)
        // Choosing a tab only changes selectType and reloads the list; the months from the
        // timeline are reused.
        tabs.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // 切换支出/收入后重新获取
                selectType = position + 1
                getData()
            }

            override fun onTabReselect(position: Int) {
            }
        })

        // A refresh reloads the months as well, because getDataTimeline calls getData when it
        // succeeds.
        refreshLayout.setOnRefreshListener {
            getDataTimeline()
        }

        // 获取统计数据
        getDataTimeline()
    }

    @OnClick(R.id.tvTime)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvTime -> {

                // This flag stops a second tap from opening another picker while one is already
                // showing.
                if (isDatePickerShow) {
                    return
                }

                val yearMonthList = getYearMonthList()
                // 没有可选的年月时不显示选择器
                if (yearMonthList.isEmpty()) {
                    return
                }
                val picker = DatePicker(mContext, 1)
                // The picker range runs from the first entry of the timeline's month_list to the
                // last entry.
                picker.setRangeStart(yearMonthList[0].year, yearMonthList[0].month)
                picker.setRangeEnd(
                    yearMonthList[yearMonthList.size - 1].year,
                    yearMonthList[yearMonthList.size - 1].month
                )
                if (nianfen > 0) {
                    picker.setSelectedItem(nianfen, yuefen)
                } else {
                    picker.setSelectedItem(mYear, mMonth)
                }
                picker.setDividerColor(ResUtil.getColor(picker.context, R.color.colorPrimary))
                picker.setAnimationStyle(R.style.dialog_anim_bottom)
                picker.setOnDatePickListener(object : DatePicker.OnYearMonthPickListener {
                    override fun onDatePicked(year: String, month: String) {
                        // 选择月份后重新获取
                        mYear = year.toInt()
                        mMonth = month.toInt()
                        // Setting nianfen to 0 makes later requests use the picked mYear/mMonth
                        // instead of the extras.
                        nianfen = 0

                    }
                })
                // Dismissing reloads the list even if nothing was picked, and then clears the
                // flag.
                picker.setOnDismissListener {
                    getData()
                    isDatePickerShow = false
                }
                picker.show()
                isDatePickerShow = true

                // This runs right after show, so the label shows the values from before any choice
                // is made.
                setYearMonth()
            }

        }
    }

    private fun setYearMonth() {
        if (nianfen > 0) {
            myears = nianfen
            tvTime.text = nianfen.toString() + "年" + yuefen + "月"
        } else {
            myears = mYear
            tvTime.text = mYear.toString() + "年" + mMonth + "月"
        }
        // selectType 1 shows the total with a minus sign and any other value shows a plus, so a
        // total of 12.5 appears as "-12.5" on the first tab.
        tvCost.text = if (selectType == 1) {
            "-$mMoney"
        } else {
            "+$mMoney"
        }
    }

    private fun getDataTimeline() {
        // The total from this response is shown only until the list response replaces mMoney.
        getApi().accountChartTimeline(pet_id, AccountMainActivity.type)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                timelineBean = it
                mMoney = timelineBean!!.total_amount
                getData()
            }, {
                it.printStackTrace()
                // Only the error path stops the spinner here; on success getData stops it.
                refreshLayout.isRefreshing = false
                it.message?.myToast()
            })
    }

    private fun getYearMonthList(): List<AccountChartTimelineBean.Month> {
        return timelineBean?.month_list ?: emptyList()
    }

    /**
     * A negative pet_id ends the load at once and only stops the spinner.
     */
    override fun getData() {
        if (pet_id < 0) {
            refreshLayout.isRefreshing = false
            return
        }
        val timelineList = getYearMonthList()
        // 询问账单列表的 年月 不为空时，才能进行查询
        if (timelineList.isEmpty()) {
            if (mListAdapter != null) {
                mListAdapter!!.clear()
                mListAdapter!!.notifyDataSetChanged()
            }
            refreshLayout.isRefreshing = false
            return
        }
        var exitDate = false
        // If the current month is not in the timeline, it falls back to the last entry. For
        // example, with entries 2023/11 and 2023/12 and mYear -1, the request uses 2023/12.
        for (m in timelineList) {
            if (m.year == mYear && m.month == mMonth) {
                exitDate = true
                break
            }
        }
        if (!exitDate) {
            mYear = timelineList[timelineList.size - 1].year
            mMonth = timelineList[timelineList.size - 1].month
        }

        if (nianfen > 0) {
            myears = nianfen
            mmonth = yuefen
        } else {
            myears = mYear
            mmonth = mMonth
        }

        getApi().accountList(pet_id, myears, mmonth, selectType)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { refreshLayout.isRefreshing = false }
            .subscribe({
                if (mListAdapter != null) {
                    mListAdapter!!.apply {
                        // The listener is set again on each load. A tap on a child row opens the
                        // edit screen for that detail's id.
                        setOnChildClickListener { adapter, holder, groupPosition, childPosition ->
                            toEdit((groups[groupPosition].details[childPosition]).id)
                        }
                        clear()
                        setGroups(it!!.books)
                        notifyDataSetChanged()
                    }
                }

                // A null response sets the total to 0.0.
                mMoney = if (it != null) it!!.total_amount else 0.0
                setYearMonth()
            }, {
                it.printStackTrace()
                it.message?.myToast()
            })
    }

    private fun toEdit(id: Int = 0) {
        // Request code 30 is the code that onActivityResult checks for.
        AccountEditActivity.start(mThis, pet_id, id, pet_name, petList, 30)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK) {
                // After a successful edit, a change event is posted and both the months and the
                // list are loaded again.
                EventBus.getDefault().post("event_bus_account_change")
                getDataTimeline()
            }
        }
    }

    companion object {

        /**
         * A requestCode above zero starts the screen for a result; zero or less starts it
         * normally.
         */
        fun start(activity: Activity, pet_id: Int, pet_name: String, list: String, requestCode: Int = 0) {
            if (requestCode > 0) {
                AnkoInternals.internalStartActivityForResult(
                    activity, AccountMonthListActivity::class.java, requestCode,
                    arrayOf("pet_id" to pet_id, "pet_name" to pet_name, "pet_list" to list)
                )
            } else {
                AnkoInternals.internalStartActivity(
                    activity, AccountMonthListActivity::class.java,
                    arrayOf("pet_id" to pet_id, "pet_name" to pet_name, "pet_list" to list)
                )
            }
        }

        fun start(
            fragment: Fragment,
            pet_id: Int,
            pet_name: String,
            list: String,
            yuefen: Int,
            nianfen: Int,
            requestCode: Int = 0
        ) {
            // Both branches pass yuefen and nianfen.
            if (requestCode > 0) {
                // Because this goes through the fragment, the result is delivered to the
                // fragment's onActivityResult and not to its host activity.
                fragment.startActivityForResult(
                    AnkoInternals.createIntent(
                        fragment.requireActivity(), AccountMonthListActivity::class.java,
                        arrayOf(
                            "pet_id" to pet_id, "pet_name" to pet_name,
                            "pet_list" to list, "yuefen" to yuefen, "nianfen" to nianfen
                        )
                    ), requestCode
                )
            } else {
                AnkoInternals.internalStartActivity(
                    fragment.requireActivity(), AccountMonthListActivity::class.java,
                    arrayOf(
                        "pet_id" to pet_id, "pet_name" to pet_name,
                        "pet_list" to list, "yuefen" to yuefen, "nianfen" to nianfen
                    )
                )
            }
        }
    }


}
