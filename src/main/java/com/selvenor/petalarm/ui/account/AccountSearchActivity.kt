/*
 * Lists one pet ledger's account entries, filtered either by a keyword typed into the search box
 * or, when the screen is opened with a month or custom date range, by that period. initData reads
 * the launch extras and then calls getData, which chooses the query from the type extra. Both
 * query paths are composed with ioScheduler and ErrorTransformer and pass their results to
 * setData. setData clears the adapter on page one, appends the rows and opens AccountEditActivity
 * when an item is tapped; an OK result from that screen reloads the list. ListViewHolder formats
 * each row's date, weekday and amount.
 */
package com.selvenor.petalarm.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import butterknife.OnClick

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_search_account.*

import module.base.BaseListActivity
import module.bean.AccountSearchBean
import module.ext.ConfigExt
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.InputUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.listener.SimpleTextChangedListener

import org.jetbrains.anko.startActivityForResult

/**
 * 记账搜索
 */
class AccountSearchActivity : BaseListActivity<AccountSearchBean>() {


    /**
     * Ledger id from the pet_id extra, or 0 when the extra is absent; it is sent with every query
     * and passed on to the edit screen.
     */
    private var petId: Int = 0
    /**
     * Query mode from the type extra: month, custom, or empty for keyword search. Any other value
     * makes getData run no query.
     */
    private var type: String = ""
    /**
     * Nickname passed unchanged to AccountEditActivity when an item is tapped.
     */
    private var petName = ""

    override fun getContentViewId() = R.layout.activity_search_account


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        petId = intent.getIntExtra("pet_id", 0)
        type = if (intent.getStringExtra("type") != null) intent.getStringExtra("type")!! else ""
        petName = if (intent.getStringExtra("nickname") != null) intent.getStringExtra("nickname")!! else ""

        // Must run after the extras are read, because getData branches on type and uses petId.
        getData()

        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default)))
        // Searches on every text change, and setKeyword shows a prompt on empty input, so clearing
        // the box shows that prompt each time.
        edtSearchAccount.addTextChangedListener(object : SimpleTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                val strSearch = s.toString().trim()
                setKeyword(strSearch)
            }
        })

        edtSearchAccount.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            // Accepts the search, done and send IME actions, plus a hardware Enter key-down.
            // Returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode
                    && KeyEvent.ACTION_DOWN == event.action) {
                InputUtil.hideInputManager(mContext, edtSearchAccount)   // 去搜索之前最好把软键盘隐藏
                val searchStr: String = edtSearchAccount.text.toString().trim()
                setKeyword(searchStr)
                handled = true
            }
            handled
        }
        ivCloseSearch.setOnClickListener { finish() }
    }

    override fun getData(isRefresh: Boolean) {

    }

    override fun getData() {
        super.getData()
        // Month and custom modes hide the search bar and show the period title instead. Empty type
        // only reruns a keyword already in the box.
        when (type) {
            "month" -> {
                val year = if (intent.getStringExtra("year") != null) intent.getStringExtra("year")!! else ""// 日期年
                val month = if (intent.getStringExtra("month") != null) intent.getStringExtra("month")!! else ""// 日期月
                //从日历方式过滤过来的数据，隐藏搜索框
                rlTimeTitle.visibility = View.VISIBLE
                rl_search_top.visibility = View.GONE
                // Year and month are joined with a dash as received, without zero padding.
                tvMonthSearch.text = "$year" + "-" + "$month"
                setScreenAccount(type, petId, page, year, month, "", "")
            }
            "custom" -> {
                // Missing extras default to 0, the epoch start.
                val beginTime = intent.getLongExtra("beginDate", 0)//开始日期
                val endTime = intent.getLongExtra("endDate", 0)//结束日期
                rlTimeTitle.visibility = View.VISIBLE
                rl_search_top.visibility = View.GONE
                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                startDate.timeInMillis = beginTime
                endDate.timeInMillis = endTime
                // Both ends are formatted as yyyy-MM-dd in the device's default time zone and
                // joined with 至.
                tvMonthSearch.text = "${sdf.format(startDate.timeInMillis)}至${sdf.format(endDate.timeInMillis)}"
                // The extras hold milliseconds, but the request takes seconds, so both are divided
                // by 1000 with the remainder dropped; for example, 1500 ms becomes 1.
                setScreenAccount(type, petId, page, "", "", "${beginTime / 1000}", "${endTime / 1000}")
            }

            "" -> {
                val strSearch = edtSearchAccount.text.toString().trim()
                if (!TextUtils.isEmpty(strSearch))
                    setKeyword(strSearch)
            }
        }
    }

    /**
     * Rejects blank or whitespace-only input with a prompt.
     */
    override fun inputCheck(): Boolean {
        if (TextUtils.isEmpty(edtSearchAccount.text.toString().trim())) {
            "请输入关键词".myToast()
            return false
        }
        return true
    }


    /**
     * 根据搜索的关键字搜索
     */
    private fun setKeyword(keywords: String) {
        if (TextUtils.isEmpty(keywords)) {
            "请输入关键字".myToast()
            return
        }
        // Keyword search passes no page number, but setData still uses the inherited page to
        // decide whether to clear the list first.
        getApi()
                .accountSearch(petId, keywords)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    // Stops the refresh spinner on both success and error.
                    rvList.setRefreshing(false)
                }
                .subscribe({
                    setData(it)
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                    // On failure, the error message, if there is one, is toasted and the adapter's
                    // load-more is paused.
                    mListAdapter.pauseMore()
                })
    }

    /**
     *  按月份或自定义时间段查询
     *  type 类型
     *  pet_id 账本id
     *  page int 页数
     *  year string 年份筛选
     *  month string 月份筛选
     *  beginTime string 开始时间（秒）
     *  endTime string 结束时间（秒）
     */
    private fun setScreenAccount(type: String, petId: Int, page: Int, year: String, month: String, beginTime: String, endTime: String) {
        // The dialog is dismissed in doFinally, so it closes on both success and error.
        showProgressDialog("")
        getApi()
                .accountSearchList(type, petId, page, year, month, beginTime, endTime)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    rvList.setRefreshing(false)
                    dismissProgressDialog()
                }
                .subscribe({
                    setData(it)
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                    mListAdapter.pauseMore()
                })
    }

    /**
     * 设置列表数据
     */
    private fun setData(it: List<AccountSearchBean>) {
        // Page 1 replaces the list; any later page appends to it.
        if (page == 1) {
            mListAdapter.clear()
        }
        mListAdapter.addAll(it)
        // Load-more is stopped after each batch, matching hasNoMore returning true.
        mListAdapter.stopMore()
        mListAdapter.notifyDataSetChanged()

        // The listener is set again on every load. It reads the item at tap time, so the key_id it
        // sends matches the current list.
        mListAdapter.setOnItemClickListener { position ->
            startActivityForResult<AccountEditActivity>(AccountEditActivity.REQUEST_CODE,
                    "pet_id" to petId,
                    "key_id" to mListAdapter.getItem(position).id,
                    "nickname" to petName)
        }
    }


    /**
     * Pull-to-refresh is off, and the list reports that there are no further pages.
     */
    override fun hasRefresh() = false
    override fun hasNoMore() = true

    /**
     * 搜索结果列表项
     */
    inner class ListViewHolder(parent: ViewGroup) :
            BaseViewHolder<AccountSearchBean>(parent, R.layout.item_account_search_result_list) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_account_search_header)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_account_search_date)
        private val tvName: TextView = itemView.findViewById(R.id.tv_account_search_name)
        private val tvDescription: TextView = itemView.findViewById(R.id.tv_account_search_description)
        private val tvMoney: TextView = itemView.findViewById(R.id.tv_account_search_money)

        override fun setData(data: AccountSearchBean?) {
            super.setData(data)
            ImageManager.load(data?.note_type_icon, ivIcon)
            val year = data?.year
            // A single-digit month or day gets a leading zero, so 5 becomes 05.
            val month = if (data?.month?.length == 1) "0" + data.month else data?.month//月
            val day = if (data?.day?.length == 1) "0" + data.day else data?.day//日
            // day_week is 1-based, so 1 maps to index 0 of dayOfWeekList. The !! requires day_week
            // to be non-null.
            val datex = "$year-$month-$day ${ConfigExt.dayOfWeekList()[data?.day_week!! - 1]}"
            tvDate.text = SpannableString(datex)
            tvName.text = data.note_type_name
            tvDescription.text = data.description
            // Prefixes the amount with the U+00A5 currency sign.
            val money = "\u00A5${data.amount}"
            tvMoney.text = SpannableString(money)
        }
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<AccountSearchBean> {
        return ListViewHolder(parent)
    }

    /**
     * Only rl_search closes the screen; a click on rl_details matches no branch and does nothing.
     */
    @OnClick(R.id.rl_search, R.id.rl_details)
    fun onClick(view: View) {
        when (view.id) {
            R.id.rl_search -> finish()


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the edit screen returns OK, the query is run again and the list is refreshed.
        if (requestCode == AccountEditActivity.REQUEST_CODE)//查看记账结果 或者编辑记账信息后  刷新数据
            if (resultCode == Activity.RESULT_OK) {
                getData()
                refresh()
            }
    }
}
