/*
 * Shows a pet's account totals as a pie chart, a bar chart and a list of per-category rows, inside
 * a parent AccountChartFragment that supplies the pet id, pet list and year. getData picks the
 * all-time summary or the yearly chart request by type and stores the response and total. It then
 * rebuilds the adapter, re-adding header and footer only when there are categories. The pie is
 * built from the adapter rows at bind time, while the bar chart and both summaries read the stored
 * response.
 */
package com.selvenor.petalarm.ui.account.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import com.alibaba.fastjson.JSON
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.MPPointF
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.account.AccountListActivity
import com.selvenor.petalarm.ui.account.AccountMainActivity
import com.selvenor.petalarm.ui.bean.ModifyDataBean
import com.selvenor.petalarm.widget.chart.MyBarChart
import module.base.BaseListFragment
import module.bean.AccountChartBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.IApi
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.ColorUtils
import module.util.DataUtil
import module.util.DimenUtil
import module.util.SpannableStringUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals

class AccountChartListFragment : BaseListFragment<AccountChartBean.ItemBean>() {

    companion object {
        /**
         * Values of type come from the "type" argument: TYPE_ALL requests the all-time summary,
         * any other value requests the chart for mYear, and the rest only choose the header's
         * empty-total text.
         */
        private const val TYPE_ALL = 1
        private const val TYPE_YEAR = 0
        private const val TYPE_WEEK = 11
        private const val TYPE_MONTH = 22

        private const val MIN_DISTANCE = 0.25f
    }

    private val TAG = AccountChartListFragment::class.java.simpleName

    private lateinit var mParent: AccountChartFragment
    private var type = TYPE_YEAR

    /**
     * Year sent with the yearly chart request; starts from the parent's year and changes through
     * resetYear or a ModifyDataBean event.
     */
    private var mYear = -1
    private var mMonth = -1

    private var mWeekYear = -1

    private var total = 0.0

    /**
     * Last loaded response, read later by the header and footer; null until the first load
     * succeeds.
     */
    private var response: AccountChartBean? = null
    private var needRefresh = false

    private val timelineList = ArrayList<Any>()

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        if (msg == "event_bus_account_change") {
            refresh()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // A pending refresh waits until the fragment is visible, and the flag is cleared first so
        // it runs once.
        if (needRefresh) {
            needRefresh = false
            refresh()
        }
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The parent must be an AccountChartFragment or this cast throws.
        mParent = parentFragment as AccountChartFragment
        // Bundle.getInt gives 0 for a missing key, so a missing argument yields TYPE_YEAR; the
        // fallback applies only when there are no arguments at all.
        type = arguments?.getInt("type") ?: type

        mYear = mParent.mYear
    }

    private var progressBarWidth = 0

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        // Width available to a row's bar: screen width minus list padding on both sides and 42dp,
        // e.g. 1080 − 2×48 − 126 = 858 px on a 3x screen with 48 px padding.
        progressBarWidth = DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2 - 42f.dp2px()
        rvList.addItemDecoration(object : LinearItemDecoration(getColorById(R.color.divider_default)) {
            override fun getPaddingLeft(position: Int, isStart: Boolean): Int {
                return try {
                    // Position 0 gets a left inset of the full screen width so no divider shows
                    // under it; other rows start their divider at 58dp.
                    if (position == 0) {
                        DimenUtil.getScreenWidth(mContext)
                    } else {
                        58f.dp2px()
                    }
                } catch (e: Exception) {
                    0
                }

            }
        }.lineWidth(1f.dp2px()))

        val tvEmptyDesc = rvList.emptyView.find<TextView>(R.id.tvEmptyDesc)
        val desc = SpannableString("暂时没有记录，快去试试" + "记账" + "吧~")
        // Only the marked word in the empty-state text is clickable and colored; tapping it asks
        // the parent to open the editor.
        SpannableStringUtil.clickable(desc, "记账", object : ClickableSpan() {
            override fun onClick(widget: View) {
                mParent.toEdit()
            }
        })
        SpannableStringUtil.foregroundColor(desc, "记账", getColorById(R.color.colorPrimary))
        tvEmptyDesc.text = desc
        SpannableStringUtil.clickableFinish(tvEmptyDesc)

        // Header and footer must exist before the first load, since getData updates them and adds
        // them to the adapter.
        headerView = HeaderView()
        footView = FootView()
        getData(true)
    }

    fun resetYear(year: Int) {
        // getData reads mYear, so the year is set before the list goes into its refreshing state.
        mYear = year
        rvList.setRefreshing(true, true)
    }


    override fun getData(isRefresh: Boolean) {
        // Without a valid pet id no request is made.
        if (mParent.petId() < 0) return

        val api: IApi = getApi()
        var observable = if (type == TYPE_ALL) {
            api.accountTotalSummary(
                mParent.petId(),
                AccountMainActivity.type
            )
        } else {
            api.accountChartYear(
                mParent.petId(),
                mYear,
                AccountMainActivity.type
            )
        }
        observable.compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { rvList.setRefreshing(false) }
            .subscribe({ response ->
                this@AccountChartListFragment.response = response
                // Response and total are stored before the rebuild so the header and footer
                // updates below read the new values.
                this@AccountChartListFragment.total = response.total_amount

                if (mListAdapter != null) {
                    // Rows, headers and the footer are removed each time so a reload never stacks
                    // a second header or footer.
                    mListAdapter.clear()
                    mListAdapter.removeAllHeader()
                    mListAdapter.removeFooter(footView)
                    // Updates header and footer views already created; views not yet created are
                    // still null and skipped.
                    headerView?.notifyHeaderData()
                    footView?.notifyFootView()

                    // With no categories, header and footer stay out of the list.
                    if (response.books.isNotEmpty()) {
                        mListAdapter.addHeader(headerView)
                        mListAdapter.addFooter(footView)
                    }

                    mListAdapter.addAll(response.books)

                    mListAdapter.notifyDataSetChanged()
                }
            }, { e ->
                e.printStackTrace()
                // Errors are printed and, when they carry a message, shown as a toast; the rows
                // from the last load stay as they were.
                e.message?.let { myToast(it) }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun modifyData(bean: ModifyDataBean) {
        mYear = bean.year
        refresh()
    }

    private var headerView: HeaderView? = null
    private var footView: FootView? = null

    override fun getContentViewId() = R.layout.fragment_main_account_chart_list

    override fun hasMore() = false

    override fun hasNoMore() = false

    override fun useEventBus(): Boolean {
        return true
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<AccountChartBean.ItemBean>(
        parent,
        R.layout.item_rv_account_chart_list
    ) {

        private val ivIcon: ImageView = itemView.find(R.id.ivIcon)

        private val tvName: TextView = itemView.find(R.id.tvName)

        private val tvValue: TextView = itemView.find(R.id.tvValue)

        private val ivValue: ImageView = itemView.find(R.id.ivValue)

        init {
            ButterKnife.bind(this, itemView)

            // Opens the account list for the tapped row's note type, passing the pet id, the
            // parent's pet list as JSON and the type's name.
            itemView.setOnClickListener {
                val data = mListAdapter.getItem(dataPosition)
                AnkoInternals.internalStartActivity(
                    requireActivity(),
                    AccountListActivity::class.java,
                    arrayOf<Pair<String, Any?>>(
                        "pet_id" to mParent.petId(),
                        "list" to JSON.toJSONString(mParent.petList()),
                        "type" to data.note_type,
                        "nickname" to data.note_type_name
                    )
                )
            }
        }

        override fun setData(data: AccountChartBean.ItemBean) {
            ImageManager.load(data.note_type_icon, ivIcon)
            tvName.text = "${data.note_type_name}  ${data.percent}%"

            tvValue.text = "${AccountMainActivity.typeUnitByMinus}${DataUtil.getMoney(data.total_amount.toDouble())}"

            (ivValue.drawable.mutate() as GradientDrawable).setColor(ColorUtils.parseColor(data.note_type_rgb))
            // Right padding shrinks the bar to the category's share: at 40% on an 858 px width it
            // is 858 × 0.95 × 0.6 ≈ 489 px. The drawable was mutated above so recoloring it leaves
            // other rows sharing it unchanged.
            ViewUtil.setPaddingRight(ivValue, (progressBarWidth * 0.95f * (1 - data.percent / 100f)).toInt())
        }

    }


    inner class HeaderView : RecyclerArrayAdapter.ItemView {
        var chart: PieChart? = null
        var barChart: MyBarChart? = null
        var tvSummary: TextView? = null

        override fun onCreateView(parent: ViewGroup): View {
            val view =
                inflater.inflate(R.layout.item_rv_header_main_account_chart_list, parent, false)
            chart = view.findViewById(R.id.chart)
            barChart = view.findViewById(R.id.barChart)
            tvSummary = view.findViewById(R.id.tvSummary1)

            // The pie is display-only: no description, legend or entry labels, a hole of 80
            // percent of the radius, and no rotation or clicks.
            chart?.let {
                it.description.isEnabled = false
                it.setCenterTextColor(Color.BLACK)
                it.setCenterTextSize(10f)
                it.holeRadius = 80f
                it.highlightValues(null)
                it.setDrawEntryLabels(false)

                val l: Legend = it.legend
                l.isEnabled = false

                it.isClickable = false

                it.isRotationEnabled = false
            }


            barChart?.initBarChart()
            return view
        }

        override fun onBindView(headerView: View) {

            val entries = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()

            // Slices and colors are built in the same order from the adapter rows, so each slice
            // gets its own category color.
            mListAdapter.allData.forEach { item ->
                colors.add(ColorUtils.parseColor(item.note_type_rgb))
                entries.add(PieEntry(item.total_amount.toFloat(), item.note_type_name, null))
            }

            val dataSet = PieDataSet(entries, null)
            dataSet.setDrawIcons(false)
            dataSet.iconsOffset = MPPointF(0f, 0f)

            dataSet.selectionShift = 0f

            dataSet.colors = colors
            dataSet.setDrawValues(false)

            dataSet.setDrawIcons(false)

            val pieData = PieData(dataSet)

            chart?.let {
                it.data = pieData
                // A zero total picks text by type: TYPE_MONTH (22) shows the month text, and any
                // type not listed, TYPE_YEAR included, falls to the year text.
                it.centerText = if (total != 0.0) {
                    "总${AccountMainActivity.typeKey}：${AccountMainActivity.typeUnitByMinus}${total}"
                } else {
                    when (type) {
                        TYPE_ALL -> "无总${AccountMainActivity.typeKey}"
                        TYPE_WEEK -> "本周无${AccountMainActivity.typeKey}"
                        TYPE_MONTH -> "本月无${AccountMainActivity.typeKey}"
                        else -> "今年无${AccountMainActivity.typeKey}"
                    }
                }
                it.invalidate()
            }

            // Bar chart and summary are refreshed on every bind from the stored response.
            notifyHeaderData()
        }

        fun notifyHeaderData() {
            response?.let {
                //更新数值
                val entries = ArrayList<BarEntry>()
                val titles = ArrayList<String>()
                val colors = ArrayList<Int>()
                response?.bar_info?.let { month ->
                    for (i in month.indices) {
                        // Each bar's x is its index, so titles[i] labels bar i.
                        entries.add(BarEntry(1f * i, month[i].value.toFloat()))
                        titles.add(month[i].title)
                    }
                }
                barChart?.setData(entries, titles, colors)
                tvSummary?.text = response?.summary1
            }
        }

    }

    inner class FootView : RecyclerArrayAdapter.ItemView {
        var tvSummary: TextView? = null

        override fun onCreateView(parent: ViewGroup): View {
            val view =
                inflater.inflate(R.layout.item_rv_footer_main_account_chart_list, parent, false)

            tvSummary = view.findViewById(R.id.tvSummary)

            return view
        }

        override fun onBindView(headerView: View) {
            notifyFootView()
        }

        fun notifyFootView() {
            // Footer text comes from the stored response's summary2 and stays unchanged before the
            // first load.
            response?.let {
                tvSummary?.text = response?.summary2
            }
        }
    }


}
