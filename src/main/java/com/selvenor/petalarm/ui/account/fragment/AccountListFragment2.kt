/*
 * Shows a pet's account records as a paged, grouped list inside AccountMainActivity, which
 * supplies the pet id, nickname and pet list. AccountListPresenter is created with this fragment
 * as its AccountListView, so getData sends a page request and results come back through
 * showAccountList, showListEmpty, showListError, stopRefresh and stopLoadMore. Pull-to-refresh
 * resets to page 1, and load-more advances page before requesting again. The "more" action on a
 * group opens either a year-month picker or a custom range dialog, and each hands the chosen
 * period to AccountSearchActivity. EventBus is registered in onCreate and unregistered in
 * onDestroy, and an account-change message reloads the list.
 */
package com.selvenor.petalarm.ui.account.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.alibaba.fastjson.JSON
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.account.AccountAnalysisActivity
import com.selvenor.petalarm.ui.account.AccountEditActivity
import com.selvenor.petalarm.ui.account.AccountMainActivity
import com.selvenor.petalarm.ui.account.AccountSearchActivity
import com.selvenor.petalarm.ui.account.adapter.AccountListAdapter2
import com.selvenor.petalarm.ui.account.presenter.AccountListPresenter
import com.selvenor.petalarm.ui.daily_record.calendar.DateUtil
import com.selvenor.petalarm.widget.dialog.DatePickerCustomDialog
import java.util.Calendar
import module.base.BaseFragment
import module.bean.AccountMonthBeanNew
import module.ext.ConfigExt
import module.ext.initDatePicker
import module.util.ResUtil
import module.util.SpannableStringUtil
import module.widget.LinearItemDecoration
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity
import wheelpicker.picker.DatePicker

class AccountListFragment2 : BaseFragment(), AccountListView {
    private val TAG = AccountListFragment2::class.java.simpleName

    private val DATE_STYLE_YEAR_MONTH = 1
    private val DATE_STYLE_YEAR_MONTH_DAY = 2
    /**
     * Remembers which picker was used last, so onMoreClick reopens the same style; each show
     * method sets it before showing.
     */
    private var dateStyle = DATE_STYLE_YEAR_MONTH

    private lateinit var mParent: AccountMainActivity

    private lateinit var mPresenter: AccountListPresenter
    private lateinit var mListAdapter: AccountListAdapter2

    /**
     * Preselected when the year-month picker opens, and overwritten with the user's pick in
     * onDatePicked.
     */
    private var mYear = DateUtil.getYear()
    private var mMonth = DateUtil.getMonth()
    private var mDay = DateUtil.getMonth()
    /**
     * One-based page index: refreshData sets it to 1, onLoadMore increments it, and
     * showAccountList clears the adapter only when it is 1.
     */
    private var page = 1
    private var yearMothPicker: DatePicker? = null
    private var chooseTime = false

    private var yearMothDayPicker: DatePicker? = null

    /**
     * Shared across every day-picker opening: date holds the last picked day, and
     * beginDate/endDate hold the range ends handed to the custom dialog.
     */
    private val date: Calendar = Calendar.getInstance()
    private val beginDate: Calendar = Calendar.getInstance()
    private val endDate: Calendar = Calendar.getInstance()

    private var customDatePickerDialog: DatePickerCustomDialog? = null

    @BindView(R.id.refreshLayout)
    lateinit var refreshLayout: SmartRefreshLayout

    @BindView(R.id.rv_list)
    lateinit var rvList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the host to be AccountMainActivity; any other host throws
        // ClassCastException here, before any view setup.
        mParent = mContext as AccountMainActivity
        EventBus.getDefault().register(this)
    }

    override fun initDataLazy(view: View, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)

        // Presenter and adapter exist only after this lazy init, so getData and the view callbacks
        // must not run before it.
        mPresenter = AccountListPresenter(this)
        mListAdapter = AccountListAdapter2(mContext, ArrayList())

        rvList.setBackgroundColor(Color.WHITE)
        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default)))
        rvList.setLayoutManager(LinearLayoutManager(mContext))
        rvList.setAdapter(mListAdapter)

        initEmptyView()

        (activity as AccountMainActivity).ivActionAdd.setOnClickListener {
            toEdit()
        }

        refreshLayout.setRefreshHeader(ClassicsHeader(mContext) as RefreshHeader)
        refreshLayout.setRefreshFooter(ClassicsFooter(mContext) as RefreshFooter)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request, so the response is treated as a following
                // page and the adapter is not cleared.
                page++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }
        })

        // First load uses page 1, the initial value of page.
        getData()
    }


    /**
     * 显示内置的年月datePicker  最小到月
     */
    private fun showYearMonthPicker() {
        dateStyle = DATE_STYLE_YEAR_MONTH

        // The picker is built once and reused; setSelectedItem runs on every show so it reopens at
        // mYear/mMonth.
        if (yearMothPicker == null) {
            yearMothPicker = DatePicker(mContext as Activity, 1)
        }

        if (yearMothPicker != null) {
            yearMothPicker?.setSelectedItem(mYear, mMonth)

            yearMothPicker?.setDividerColor(
                ResUtil.getColor(
                    yearMothPicker!!.context!!,
                    R.color.colorPrimary
                )
            )
            yearMothPicker?.setTitleImageResource(R.drawable.icon_select_by_month)
            yearMothPicker?.setAnimationStyle(R.style.dialog_anim_bottom)

            yearMothPicker?.setOnDatePickListener(object : DatePicker.OnYearMonthPickListener {
                override fun onDatePicked(year: String, month: String) {
                    // The picked strings are parsed with toInt, which throws NumberFormatException
                    // on non-numeric text.
                    mYear = year.toInt()
                    mMonth = month.toInt()
                    // A null nickname is sent as an empty string, so the search screen always
                    // receives a String extra.
                    startActivity<AccountSearchActivity>(
                        "pet_id" to mParent.pet_id,
                        "type" to "month",
                        "year" to year,
                        "month" to month,
                        "nickname" to if (mParent.petNickName != null) mParent.petNickName else ""
                    )
                }
            })

            // Switching mode from this picker opens the custom range dialog, and that dialog's
            // onModeChangeListener switches back.
            yearMothPicker?.setOnModeChangeListener {
                showCustomDatePicker()
            }
            yearMothPicker?.setOnDismissListener { chooseTime = false }
            yearMothPicker?.show()
        }
    }

    /**
     * 选择自定义VIEW
     */
    private fun showCustomDatePicker() {
        dateStyle = DATE_STYLE_YEAR_MONTH_DAY
        // The dialog is created once, so its listener and the start/end times set on it persist
        // between openings.
        if (customDatePickerDialog == null) {
            customDatePickerDialog = DatePickerCustomDialog(
                mParent,
                object : DatePickerCustomDialog.OnViewClickListener {
                    override fun onModeChangeListener() {
                        showYearMonthPicker()
                    }

                    override fun onStartTimeClickListener() {
                        showYearMonthDayPicker(true)
                    }

                    override fun onEndTimeClickListener() {
                        showYearMonthDayPicker(false)
                    }

                    override fun onSubmitClickListener(startDate: Long, endDate: Long) {
                        startActivity<AccountSearchActivity>(
                            "pet_id" to mParent.pet_id,
                            "type" to "custom",
                            "beginDate" to startDate,
                            "endDate" to endDate,
                            "nickname" to if (mParent.petNickName != null) mParent.petNickName else ""
                        )
                    }

                    override fun onReSetClickListener() {
                    }

                })
        }

        customDatePickerDialog?.show()
    }

    /**
     * 选择到日
     */
    private fun showYearMonthDayPicker(isStartTime: Boolean) {
        dateStyle = DATE_STYLE_YEAR_MONTH_DAY

        if (yearMothDayPicker == null)
            yearMothDayPicker = DatePicker(mContext as Activity)

        yearMothDayPicker?.apply {
            setDividerColor(ResUtil.getColor(context!!, R.color.colorPrimary))
            setAnimationStyle(R.style.dialog_anim_bottom)

            // Days before 1 Jan 2019 cannot be selected.
            setRangeStart(2019, 1, 1)

            initDatePicker(
                date,
                ConfigExt.getCalendar(2019)
            ) { year, month, day ->
                date.set(Calendar.YEAR, year)
                // The callback's month goes straight into Calendar.MONTH but is shown as month +
                // 1, so it is zero-based: year 2019, month 0, day 5 is labelled "2019-1-5".
                date.set(Calendar.MONTH, month)
                date.set(Calendar.DAY_OF_MONTH, day)

                // isStartTime, fixed when the picker is opened, decides whether the pick updates
                // beginDate or endDate; date is always updated so the next opening starts from
                // this day.
                if (isStartTime) {
                    beginDate.set(Calendar.YEAR, year)
                    beginDate.set(Calendar.MONTH, month)
                    beginDate.set(Calendar.DAY_OF_MONTH, day)
                    customDatePickerDialog?.setStartTime(beginDate, "$year-${month + 1}-$day")
                } else {
                    endDate.set(Calendar.YEAR, year)
                    endDate.set(Calendar.MONTH, month)
                    endDate.set(Calendar.DAY_OF_MONTH, day)
                    customDatePickerDialog?.setEndTime(endDate, "$year-${month + 1}-$day")
                }

                getData()
            }

            setOnDismissListener { chooseTime = false }
            show()
        }
    }

    /**
     * refresh
     */
    fun refreshData() {
        // stopLoadMore marks the layout as having no more data; without this reset, load-more
        // would stay disabled after a refresh.
        refreshLayout.resetNoMoreData()
        page = 1
        getData()
    }

    override fun getData() {
        // A negative pet_id means no request is sent, so the indicators are stopped here and no
        // list callback arrives for that refresh.
        if (mParent.pet_id < 0) {
            stopRefresh()
            return
        }
        // The presenter receives the pet id and the current page; with pet_id below 0 the early
        // return above skips this call.
        mPresenter.getAccountList(mParent.pet_id, page)
    }

    /**
     * Called with book_id 0 by the add button and the empty-view link, and with a record's id by a
     * list child click. The pet list is passed to the editor as a JSON string.
     */
    private fun toEdit(book_id: Int = 0) {
        AccountEditActivity.start(
            mThis as Fragment,
            mParent.pet_id,
            book_id,
            mParent.getPet().name,
            JSON.toJSONString(mParent.petList),
            30
        )
    }

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        // Only the exact string "event_bus_account_change" triggers a reload; other messages are
        // ignored here.
        when(msg){
            "event_bus_account_change" -> refreshData()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun showAccountList(list: MutableList<AccountMonthBeanNew>?) {
        rvList.visibility = View.VISIBLE
        // A result, even null or empty, switches from the empty layout back to the list.
        view!!.findViewById<FrameLayout>(R.id.layout_empty).visibility = View.GONE

        mListAdapter.setOnChildClickListener { adapter, holder, groupPosition, childPosition ->
            toEdit(mListAdapter.groups[groupPosition].books[childPosition].id)
        }

        // Example: on page 1 the old groups are dropped before new ones are added; on page 2 they
        // are kept. A null or empty list on page 1 leaves a visible but empty list.
        if (page == 1) mListAdapter.clear()

        // Null or empty results skip setGroups, so the adapter keeps whatever it already held.
        if (list != null && list.isNotEmpty()) {
            mListAdapter.setGroups(list)
            mListAdapter.notifyDataSetChanged()
        }
        // Click listeners are set again on every response; both read adapter.groups at click time,
        // so they follow the current data.
        mListAdapter.setViewClickListener(object : AccountListAdapter2.OnViewClickListener {
            override fun onMoreClick(groupPosition: Int) {
                // Reopens the picker style used last, starting with year-month before any picker
                // is shown.
                if (dateStyle == DATE_STYLE_YEAR_MONTH)
                    showYearMonthPicker()
                else
                    showCustomDatePicker()
            }

            override fun onAnalysisClick(groupPosition: Int) {
                startActivity<AccountAnalysisActivity>(
                    "pet_id" to mParent.pet_id,
                    "year" to mListAdapter.groups[groupPosition].year.toInt(),
                    "month" to mListAdapter.groups[groupPosition].month.toInt()
                )
            }
        })
    }

    /**
     * Both the empty and error results hide the list and show the same empty layout.
     */
    override fun showListEmpty() {
        rvList.visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.layout_empty).visibility = View.VISIBLE
    }

    override fun showListError() {
        rvList.visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.layout_empty).visibility = View.VISIBLE
    }

    override fun stopRefresh() {
        // Both finishing calls are made because either a refresh or a load-more may be in progress
        // when the result arrives.
        refreshLayout.finishLoadMore()
        refreshLayout.finishRefresh()
    }

    override fun stopLoadMore() {
        // Disables further load-more until refreshData calls resetNoMoreData.
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_account_list2
    }

    /**
     * Makes the word "记账" inside the empty message clickable and in the primary colour; tapping it
     * opens the editor like the add button.
     */
    private fun initEmptyView() {
        val content = "暂时没有记录，快去试试记账吧~"
        val spannableString = SpannableString(content)

        SpannableStringUtil.clickable(spannableString, "记账", object : ClickableSpan() {
            override fun onClick(widget: View) {
                toEdit()
            }

        })
        SpannableStringUtil.foregroundColor(
            spannableString,
            "记账",
            mContext.resources.getColor(R.color.colorPrimary)
        )

        findViewById<TextView>(R.id.tv_empty_link).apply {
            text = spannableString
            SpannableStringUtil.clickableFinish(this)
        }
    }

}
