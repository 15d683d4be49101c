/*
 * Shows the usage history of one stock item as a list, with a header that gives the open date and,
 * for used-up stock, the first and last use dates. initData reads the stock id, unit and flags
 * from the launching intent and attaches the header. getData then fetches the whole history,
 * clears the adapter, refills it and updates the header. Each row button either opens an edit
 * dialog or, when the "isRunOut" extra is true, confirms and deletes the record. Both paths end by
 * calling the activity's refresh(). The "isRunOut" flag is read from the intent on every bind and
 * click rather than kept in a field.
 */
package com.selvenor.petalarm.ui.stock

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R
import com.selvenor.petalarm.widget.dialog.StockEditDialog

import module.base.BaseListActivity
import module.bean.StockHistoryBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.ResUtil
import module.util.TextUtil
import module.util.TimeUtil
import module.widget.dialog.DialogUtil

class StockHistoryListActivity : BaseListActivity<StockHistoryBean>() {

    private var headerView: HeaderView? = null

    /**
     * Defaults to 0 when the extra is missing, and that value is still sent to the list request
     * and the edit dialog.
     */
    private var stock_id = 0
    private var stockUnit: String? = null
    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        stock_id = intent.getIntExtra("stock_id", 0)
        stockUnit = intent.getStringExtra("stock_unit")
        title = "使用记录"

        rvList.setBackgroundColor(ResUtil.getColor(rvList.context, R.color.white))
        headerView = HeaderView()
        mListAdapter.addHeader(headerView)
    }

    override fun getData(isRefresh: Boolean) {
        if (!isInit) return
        getApi().stockHistoryList(stock_id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { rvList.isRefreshing = false }
                .subscribe({ stocks ->
                    mListAdapter.clear()
                    // A null or empty result removes the header, so a stock with no usage shows no
                    // date labels.
                    if (stocks == null || stocks.isEmpty()) {
                        mListAdapter.removeHeader(headerView)
                    } else {
                        mListAdapter.addAll(stocks)
                        // The first entry becomes the end date and the last entry the start date,
                        // which assumes newest-first order. For example, records dated 03, 02, 01
                        // give start 01 and end 03. With a single record the start is passed as
                        // empty, which hides the start label.
                        if (stocks.size == 1)
                            headerView?.setHeaderData("", stocks[0].use_date)
                        else
                            headerView?.setHeaderData(stocks[stocks.size - 1].use_date, stocks[0].use_date)
                    }
                    mListAdapter.stopMore()
                    mListAdapter.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                    // On failure load-more is paused instead of stopped, and the list keeps its
                    // old rows because clear() runs only on success.
                    mListAdapter.pauseMore()
                })
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<module.bean.StockHistoryBean>(parent, R.layout.item_rv_stock_history) {

        private val tvUseNum: TextView = itemView.findViewById(R.id.tv_use_num)
        private val tvUseDate: TextView = itemView.findViewById(R.id.tv_use_date)
        private val ivEditButton: ImageView = itemView.findViewById(R.id.iv_edit_button)

        override fun setData(data: StockHistoryBean) {
            // Appends the unit only when it is non-null, so number 2 with unit "包" shows
            // "使用数量：2包".
            tvUseNum.text = "使用数量：" + data.number + (data.unit ?: "")
            tvUseDate.text = data.use_date
            // Used-up stock: the button deletes the record instead of editing it
            if (intent.getBooleanExtra("isRunOut",false)){
                ivEditButton.setImageResource(R.drawable.icon_stock_history_delete)
            }
            ivEditButton.setOnClickListener {
                val activity = this@StockHistoryListActivity
                if (activity.intent.getBooleanExtra("isRunOut", false)){
                    DialogUtil.showMsgDialog(context, "是否删除该记录？", "取消", "删除"){di,i ->
                        di.dismiss()
                        // Index 1 is the second button, "删除"; any other choice only closes the
                        // dialog.
                        if (i == 1) {
                            getApi().stockDeleteHistory(data.id)
                                    .compose(ioScheduler())
                                    .compose(ErrorTransformer())
                                    .compose(rxDialog(context!!))
                                    .subscribe({
                                        "删除成功".myToast()
                                        activity.refresh()
                                    }, {
                                        it.printStackTrace()
                                        it.message?.myToast()
                                    })
                        }
                    }
                }else{
                    // The dialog gets the stock's id and unit rather than this record's id, with
                    // an empty unit when none was passed. Its onSave override reloads the list.
                    object : StockEditDialog(activity.mContext, activity.stock_id, activity.stockUnit ?: "") {
                        override fun onSave() {
                            activity.refresh()
                        }
                    }.show()
                }


            }

        }

    }

    /**
     * Added to the adapter once in initData. onCreateView stores its three labels so setHeaderData
     * can write to them later. The fields stay null until the view exists, hence the safe calls.
     */
    inner class HeaderView : RecyclerArrayAdapter.ItemView {
        var tvOpenTime: TextView? = null
        var tvStartTime: TextView? = null
        var tvEndTime: TextView? = null
        override fun onCreateView(parent: ViewGroup): View {
            val view = inflater.inflate(R.layout.item_header_stock_history, parent, false)
            tvOpenTime = view.findViewById(R.id.tv_open_time)
            tvStartTime = view.findViewById(R.id.tv_start_time)
            tvEndTime = view.findViewById(R.id.tv_end_time)

            return view
        }

        override fun onBindView(headerView: View) {
            // Without an "openTime" extra the open-time label keeps its layout text.
            // openTime is the item's unseal_time in seconds.
            intent.getStringExtra("openTime")?.toLongOrNull()?.let {
                tvOpenTime?.text = "开封时间：" + TimeUtil.long2String("yyyy.MM.dd", it * 1000)
            }
        }

        fun setHeaderData(startDate: String, endDate: String) {
            // Date labels are shown only for used-up stock; otherwise they keep the visibility set
            // in the layout.
            if (intent.getBooleanExtra("isRunOut", false)) {
                tvStartTime?.visibility = View.VISIBLE
                tvEndTime?.visibility = View.VISIBLE
                tvStartTime?.text = "初次使用时间：$startDate"
                tvEndTime?.text = "使用完毕时间：$endDate"

                // An empty date hides the label that was just made visible, as happens to the
                // start label when only one record exists.
                if (TextUtil.isEmpty(startDate))
                    tvStartTime?.visibility = View.GONE
                if (TextUtil.isEmpty(endDate))
                    tvEndTime?.visibility = View.GONE
            }
        }
    }
}
