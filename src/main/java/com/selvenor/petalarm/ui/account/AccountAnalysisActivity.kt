/*
 * Shows a pet's bookkeeping analysis for one month as a summary line, a ranked record list, and a
 * pie chart paired with a percentage list. The activity reads pet id, year and month from its
 * intent and asks AccountAnalysisPresenter for data. It asks again whenever the expense/income tab
 * or the month changes, using the shared fields petId, year, month and type, so these must be
 * updated before requestData is called. Results arrive through the AnalysisView methods it
 * overrides, and stopRefresh or showError closes the progress dialog opened before each request.
 * isExpand switches the rank list between a fixed 242 dp height and full height.
 */
package com.selvenor.petalarm.ui.account

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.tablayout.DslTabLayout
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.MPPointF
import com.jude.easyrecyclerview.EasyRecyclerView
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.account.adapter.AccountAnaPercentageAdapter
import com.selvenor.petalarm.ui.account.adapter.AccountRankAdapter
import com.selvenor.petalarm.ui.account.presenter.AccountAnalysisPresenter
import com.selvenor.petalarm.ui.daily_record.calendar.DateUtil
import com.selvenor.petalarm.widget.dialog.SelectMonthListDialog
import module.base.BaseActivity
import module.bean.AccountAnalysisBean
import module.ext.dp2px
import module.ext.sp2px
import module.util.ColorUtils
import module.util.SpannableStringUtil
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogWrapper

class AccountAnalysisActivity : BaseActivity(), AnalysisView {

    lateinit var presenter: AccountAnalysisPresenter
    var year = DateUtil.getYear()
    var month = DateUtil.getMonth()
    var petId = 0
    /**
     * Tab index 0 maps to "1" and any other index to "2"; showBasicInfo treats every value other
     * than "1" as income.
     */
    var type = "1" //支出
    private var isExpand = false
    /**
     * Appended after a space to every arrow label and passed to SpannableStringUtil.image together
     * with the arrow drawable.
     */
    val partImage ="#"

    private lateinit var rankListAdapter: AccountRankAdapter
    private lateinit var percentageAdapter: AccountAnaPercentageAdapter

    private var selectMonthDialog: SelectMonthListDialog? = null

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("记账统计分析")
        showProgressDialog("")
        // Missing extras keep the defaults: pet 0, and the year and month from DateUtil.
        petId = intent.getIntExtra("pet_id", petId)
        year = intent.getIntExtra("year", year)
        month = intent.getIntExtra("month", month)
        presenter = AccountAnalysisPresenter(this)
        presenter.requestData(petId = petId, year = year, month = month, type = type)
        showMonth()
        initRankList()

        findViewById<DslTabLayout>(R.id.dslTabLayoutAna)?.configTabLayoutConfig {
            this.setOnSelectIndexChange { selectIndex, selectIndexList, reselect, fromUser ->
                val index = selectIndexList.first()
                type = if (index == 0) "1" else "2"
                showProgressDialog("")
                presenter.requestData(petId = petId, year = year, month = month, type = type)
            }
        }
        showExpandAll()
        // Each click flips isExpand, then redraws both the arrow and the list height.
        findViewById<TextView>(R.id.tvExpendRank).setOnClickListener {
            isExpand = !isExpand
            showExpandAll()
        }

        // Hides description, entry labels and legend, and disables rotation; highlightValues(null)
        // clears any highlighted slice.
        findViewById<PieChart>(R.id.pieChartAna).apply {
            description.isEnabled = false
            highlightValues(null)
            setDrawEntryLabels(false)
            legend.isEnabled = false
            setRotationEnabled(false)
        }
    }

    /**
     * The label text is "展开全部" in both states; only the arrow changes, pointing up when expanded.
     * Expanded uses height -1 (MATCH_PARENT), collapsed uses 242 dp.
     */
    private fun showExpandAll() {
        val keywordArrow = SpannableString("展开全部 $partImage")
        val drawable = if (isExpand) {
            getDrawableById(R.drawable.ic_arrow_black_up)
        } else {
            getDrawableById(R.drawable.ic_arrow_black_down)
        }
        SpannableStringUtil.image(keywordArrow, partImage, drawable, 1)
        findViewById<TextView>(R.id.tvExpendRank).text = keywordArrow
        if (isExpand){
            findViewById<EasyRecyclerView>(R.id.rvRank).layoutParams = LinearLayout.LayoutParams(-1, -1)
        }else{
            findViewById<EasyRecyclerView>(R.id.rvRank).layoutParams = LinearLayout.LayoutParams(-1, dp2px(242f))
        }
    }

    /**
     * Builds the label as year, 年, month, 月, a space and partImage. Each call also installs a
     * fresh click listener on the month label.
     */
    override fun showMonth() {
        val keywordArrow = SpannableString("$year" + "年" + month + "月" + " $partImage")
        val drawable = getDrawableById(R.drawable.ic_arrow_black_down)
        SpannableStringUtil.image(keywordArrow, partImage, drawable, 1)
        findViewById<TextView>(R.id.tvMonthAna).text = keywordArrow
        findViewById<TextView>(R.id.tvMonthAna).setOnClickListener {
            val location = IntArray(2)
            findViewById<TextView>(R.id.tvMonthAna).getLocationOnScreen(location)
            // Twelve labels "1月" to "12月"; the select listener strips 月 to get the month number
            // back.
            val dialogList: MutableList<String> = ArrayList()
            dialogList.add("1月")
            dialogList.add("2月")
            dialogList.add("3月")
            dialogList.add("4月")
            dialogList.add("5月")
            dialogList.add("6月")
            dialogList.add("7月")
            dialogList.add("8月")
            dialogList.add("9月")
            dialogList.add("10月")
            dialogList.add("11月")
            dialogList.add("12月")
            // A new dialog is created on every click and replaces the field, so onDestroy can
            // dismiss only the latest one.
            selectMonthDialog = SelectMonthListDialog(this, dialogList)
            selectMonthDialog?.width(0f)?.height(0f)?.canceledOnTouchOutside(true)
                ?.showAsDropDown(findViewById<TextView>(R.id.tvMonthAna), DialogWrapper.Direction.BOTTOM_RIGHT, 80f)?.show()

            selectMonthDialog?.setMonthSelectListener(object : SelectMonthListDialog.OnDialogItemSelectListener {
                override fun onItemSelectListener(item: String) {
                    showProgressDialog("")
                    // Example: "10月" becomes "10" and then month 10. An item without 月 falls back
                    // to month 1.
                    val needReplaceMonthStr = if (item.contains("月")) item.replace("月", "") else "1"
                    month = needReplaceMonthStr.toInt()
                    presenter.requestData(petId = petId, year = year, month = month, type = type)
                    // Rebuilds the label here instead of calling showMonth, which would register
                    // the click listener again.
                    val keywordArrow = SpannableString("$year" + "年" + "$month" + "月" + " $partImage")
                    val drawable = getDrawableById(R.drawable.ic_arrow_black_down)
                    SpannableStringUtil.image(keywordArrow, partImage, drawable, 1)
                    findViewById<TextView>(R.id.tvMonthAna).text = keywordArrow
                }
            })
            // On every click, sets the activity window's alpha to 1 and its dimAmount to 1.
            val attributes: WindowManager.LayoutParams = window.attributes
            attributes.alpha = 1f
            attributes.dimAmount = 1f
            window.attributes = attributes
        }
    }

    /**
     * Picks the expense or income string by type and formats it with books and "¥" plus totalNum.
     * That same substring, for example "¥35.5", is then colored colorPrimary and set to 18 sp.
     */
    override fun showBasicInfo(books: String, totalNum: String) {
        val fullStr = if (type == "1") {
            val fullStr = getString(R.string.account_ana_basic_out, books, "¥" + totalNum)
            SpannableString(fullStr)
        } else {
            val fullStr = getString(R.string.account_ana_basic_income, books, "¥" + totalNum)
            SpannableString(fullStr)
        }
        SpannableStringUtil.foregroundColorTextSize(fullStr, "¥" + totalNum, getColorById(R.color.colorPrimary), sp2px(18f))
        findViewById<TextView>(R.id.tvBasicAna).text =fullStr

        findViewById<TextView>(R.id.tvTitleAna).text = if (type == "1"){
            "本月支出概况"
        }else{
            "本月收入概况"
        }
    }

    /**
     * Height rules: more than 4 rows gives collapsed 242 dp, resets isExpand and shows the toggle.
     * 3–4 rows give 242 dp, 1–2 rows give -2 (WRAP_CONTENT), and null or empty gives 242 dp; the
     * last three cases hide the toggle. Example: 6 rows shows the toggle with the list collapsed.
     */
    override fun showRankingList(rankingList: List<AccountAnalysisBean.Book>?) {
        // Type is set on the adapter before rows are added, and clear() drops rows from the
        // previous month or tab.
        rankListAdapter.type = type
        rankListAdapter.clear()
        if (rankingList!=null && rankingList.isNotEmpty()){
            if (rankingList.size > 4){
                isExpand = false
                showExpandAll()
                findViewById<TextView>(R.id.tvExpendRank).visibility = View.VISIBLE
                findViewById<EasyRecyclerView>(R.id.rvRank).layoutParams = LinearLayout.LayoutParams(-1, dp2px(242f))
            }else{
                if (rankingList.size <= 2){
                    findViewById<EasyRecyclerView>(R.id.rvRank).layoutParams = LinearLayout.LayoutParams(-1, -2)
                }else{
                    findViewById<EasyRecyclerView>(R.id.rvRank).layoutParams = LinearLayout.LayoutParams(-1, dp2px(242f))
                }

                findViewById<TextView>(R.id.tvExpendRank).visibility = View.GONE
            }
        }else{
            findViewById<TextView>(R.id.tvExpendRank).visibility = View.GONE
            findViewById<EasyRecyclerView>(R.id.rvRank).layoutParams = LinearLayout.LayoutParams(-1, dp2px(242f))

        }
        rankListAdapter.addAll(rankingList)
        rankListAdapter.notifyDataSetChanged()
    }

    /**
     * Adds one color and one entry per book in the same order, so colors[i] belongs to entries[i].
     * Example: amounts 30 and 70 draw slices of 30% and 70% of the circle.
     */
    override fun showPercentage(percentage: List<AccountAnalysisBean.Book>?) {

        if (percentage!=null && percentage.isNotEmpty()){
            val entries = ArrayList<PieEntry>()
            val colors = java.util.ArrayList<Int>()
            for (book in percentage){
                // A book with no note_type_rgb falls back to colorPrimary.
                if (TextUtils.isEmpty(book.note_type_rgb)){
                    colors.add(resources.getColor(R.color.colorPrimary))
                }else{
                    colors.add(ColorUtils.parseColor(book.note_type_rgb!!))
                }
                entries.add(PieEntry(book.total_amount.toFloat(), book.note_type_name, null))
            }
            val dataSet = PieDataSet(entries, null).apply {
                setDrawIcons(false)
                iconsOffset = MPPointF(0f, 0f)
                // Zero shift keeps a tapped slice from moving outward.
                selectionShift = 0f
                setColors(colors)
                // Slice values are not drawn on the chart; the percentage list below receives the
                // same books.
                setDrawValues(false)
                setDrawIcons(false)
            }
            val data = PieData(dataSet)
            val pieChart = findViewById<PieChart>(R.id.pieChartAna).apply {
                setData(data)
            }
            pieChart.invalidate()

            // Shows the chart and list and hides the empty view; the else branch does the reverse.
            findViewById<PieChart>(R.id.pieChartAna).visibility = View.VISIBLE
            findViewById<EasyRecyclerView>(R.id.rvChartAna).visibility = View.VISIBLE
            findViewById<View>(R.id.layoutEmptyView).visibility = View.GONE

            percentageAdapter.clear()
            percentageAdapter.addAll(percentage)
            percentageAdapter.notifyDataSetChanged()

        }else{
            findViewById<PieChart>(R.id.pieChartAna).visibility = View.GONE
            findViewById<EasyRecyclerView>(R.id.rvChartAna).visibility = View.GONE
            findViewById<View>(R.id.layoutEmptyView).visibility = View.VISIBLE
        }
    }


    /**
     * Like showError, this only closes the progress dialog opened before each requestData call.
     */
    override fun stopRefresh() {
        dismissProgressDialog()
    }

    override fun showError() {
        dismissProgressDialog()
    }

    /**
     * Assigns the lateinit adapters that the show* callbacks use. Rank rows are spaced 14 dp apart
     * and percentage rows 8 dp.
     */
    private fun initRankList(){
        findViewById<EasyRecyclerView>(R.id.rvRank).apply {
            setLayoutManager(LinearLayoutManager(mContext))
            addItemDecoration(LinearItemDecoration().lineWidth(dp2px(14f)))
            rankListAdapter = AccountRankAdapter(this@AccountAnalysisActivity)
            adapter = rankListAdapter
        }

        findViewById<EasyRecyclerView>(R.id.rvChartAna).apply {
            setLayoutManager(LinearLayoutManager(mContext))
            addItemDecoration(LinearItemDecoration().lineWidth(dp2px(8f)))
            percentageAdapter = AccountAnaPercentageAdapter(this@AccountAnalysisActivity)
            adapter = percentageAdapter
        }

    }

    /**
     * Dismisses the month dialog if it is still showing when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (selectMonthDialog != null && selectMonthDialog!!.isShowing) {
            selectMonthDialog?.dismiss()
        }
    }

    /**
     * Layout that holds every view id looked up in this activity.
     */
    override fun getContentViewId(): Int {
        return R.layout.activity_account_analysis
    }



}
