/*
 * Shows one pet's per-month income and expense totals for a single year inside
 * AccountMainActivity, from which it takes the pet id, pet list and default year. getData sends
 * one yearConsumeTrend request and replaces the whole list with the result. A reload is triggered
 * by the account-change event bus message or by picking a year in the dropdown dialog. Tapping a
 * row reads the month and year back from its text and opens the month list screen, while the empty
 * view's highlighted word opens the edit screen.
 */
package com.selvenor.petalarm.ui.account.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.account.AccountEditActivity
import com.selvenor.petalarm.ui.account.AccountMainActivity
import com.selvenor.petalarm.ui.account.AccountMonthListActivity
import com.selvenor.petalarm.ui.daily_record.calendar.DateUtil
import com.selvenor.petalarm.widget.dialog.SelectMonthListDialog
import module.base.BaseListFragment
import module.bean.AccountConsumptionBean
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DataUtil
import module.util.SpannableStringUtil
import module.widget.dialog.DialogWrapper

class ConsumptionListFragment : BaseListFragment<AccountConsumptionBean>() {
    /**
     * A new dialog is built and stored here on every tap of the year label.
     */
    private var selectMonthDialog: SelectMonthListDialog? = null

    private val TAG = ConsumptionListFragment::class.java.simpleName

    @BindView(R.id.tv_year)
    lateinit var tvChoseYear: TextView

    // 父Activity
    private lateinit var mParent: AccountMainActivity

    // Fragment选中的年份，初始化为-1表示使用父Activity的年份
    private var mYear = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host is not AccountMainActivity; mParent must be set
        // before getData or any click handler runs.
        mParent = mContext as AccountMainActivity
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_consumption_list
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): InfoViewHolder {
        return InfoViewHolder(parent)
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        rvList.setBackgroundColor(Color.WHITE)

        val emptyView = rvList.emptyView
        val tvHint = emptyView.findViewById<TextView>(R.id.tv_message)
        // The same literal "记账" is passed to both span helpers below to mark this segment of the
        // hint.
        val spannableString =
            SpannableString(StringBuilder().append("暂时没有记录，快去试试").append("记账").append("吧~").toString())

        SpannableStringUtil.clickable(spannableString, "记账", object : ClickableSpan() {
            override fun onClick(widget: View) {
                toEdit()
            }
        })
        SpannableStringUtil.foregroundColor(
            spannableString,
            "记账",
            getColorById(R.color.colorPrimary)
        )

        tvHint.text = spannableString
        SpannableStringUtil.clickableFinish(tvHint)
    }

    // Registers for the account-change event handled below.
    override fun useEventBus() = true

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        // Only this exact message reloads the list; other messages are left to super.
        if (msg == "event_bus_account_change") {
            refresh()
        }
    }

    override fun getData(isRefresh: Boolean) {
        // Without a pet id no request is sent: the refresh spinner is stopped and the list is left
        // as it is.
        if (mParent.pet_id < 0) {
            rvList.isRefreshing = false
            return
        }
        // Only the first load adopts the parent's year. After that mYear keeps the fragment's own
        // choice: if the parent holds 2023 and the user picks 2021, later refreshes still ask for
        // 2021.
        if (mYear == -1) mYear = mParent.mYear

        tvChoseYear.text = "${mYear}年"

        // doFinally stops the refresh spinner after both success and error.
        getApi().yearConsumeTrend(mParent.pet_id, mYear)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                rvList.isRefreshing = false
            }
            .subscribe({
                // Each response replaces the entire list; a null result leaves it empty.
                mListAdapter.clear()
                it?.let { it1 -> mListAdapter.addAll(it1) }
                // One request returns the whole year, so load-more is stopped.
                mListAdapter.stopMore()
                mListAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
                // On error the previous rows stay and load-more is paused.
                mListAdapter.pauseMore()
            })
    }

    inner class InfoViewHolder(parent: ViewGroup) :
        BaseViewHolder<AccountConsumptionBean>(parent, R.layout.item_rv_account_consumption) {
        private val tvMonth: TextView = itemView.findViewById(R.id.tv_title_month)
        private val tvYear: TextView = itemView.findViewById(R.id.tv_year)
        private val tvIncome: TextView = itemView.findViewById(R.id.tv_income)
        private val tvExpend: TextView = itemView.findViewById(R.id.tv_expend)

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                onItemClick()
            }
        }

        override fun setData(data: AccountConsumptionBean) {
            tvMonth.text = "${data.month}月"
            tvYear.text = "${data.year}年"
            tvIncome.text = "￥${DataUtil.scaleMoney(data.total_income)}"
            // The expense gets AccountMainActivity.typeUnitByMinus placed between the currency
            // sign and the amount.
            tvExpend.text = "￥${AccountMainActivity.typeUnitByMinus}${DataUtil.scaleMoney(data.total_expense)}"
        }

        private fun onItemClick() {
            // 去掉末尾的“月”“年”后取数字
            val m = tvMonth.text.toString()
            val y = tvYear.text.toString()
            // This relies on setData's format of a number plus one suffix character, e.g. "12月"
            // becomes "12" and then 12; text in any other form makes toInt throw.
            val month = m.substring(0, m.length - 1)
            val year = y.substring(0, y.length - 1)
            // The pet list is passed on as a JSON string.
            AccountMonthListActivity.start(
                mThis as Fragment,
                mParent.pet_id,
                mParent.getPet().name,
                JSON.toJSONString(mParent.petList),
                month.toInt(),
                year.toInt(),
                30
            )
        }
    }

    @OnClick(R.id.tv_year)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_year -> {
                // The listener is attached after show(), so a selection relies on the dialog
                // calling it later.
                val years = DateUtil.getRangeYear()
                selectMonthDialog = SelectMonthListDialog(mParent, years)
                selectMonthDialog?.width(0f)?.height(0f)?.canceledOnTouchOutside(true)
                    ?.showAsDropDown(tvChoseYear, DialogWrapper.Direction.BOTTOM_RIGHT, 80f)
                    ?.show()
                selectMonthDialog?.setMonthSelectListener(object :
                    SelectMonthListDialog.OnDialogItemSelectListener {
                    override fun onItemSelectListener(item: String) {
                        // The chosen year string must be numeric or toInt throws. Storing it in
                        // mYear keeps later event-driven refreshes on this year.
                        mYear = item.toInt()
                        getData(true)
                    }
                })
            }
        }
    }

    /**
     * id defaults to 0 when called from the empty-view link.
     */
    private fun toEdit(id: Int = 0) {
        AccountEditActivity.start(
            mThis as Fragment,
            mParent.pet_id,
            id,
            mParent.getPet().name,
            JSON.toJSONString(mParent.petList),
            30
        )
    }
}
