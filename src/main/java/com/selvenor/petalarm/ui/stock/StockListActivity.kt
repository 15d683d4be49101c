/*
 * Shows the user's stored goods in two tabs, split by whether stock is used up, as a list with one
 * header row per group followed by that group's goods rows. Choosing a tab, a confirmed delete, a
 * saved use dialog, an OK result for request code 30, or the stock-change event bus message each
 * reload the list through getData or refresh. getData fills the adapter with header rows holding a
 * String and goods rows holding a StockBean, and onCreateVH picks the matching holder by view
 * type. Tapping a row or its add button opens StockEditActivity with the item's JSON, and a long
 * press deletes the item after confirmation. Each response's used and free counts go to the
 * embedded VipLimitFragment.
 */
package com.selvenor.petalarm.ui.stock

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView

import com.alibaba.fastjson.JSON
import com.angcyo.tablayout.DslTabLayout
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.vip.VipLimitFragment
import com.selvenor.petalarm.widget.dialog.StockEditDialog

import module.base.BaseListActivity
import module.bean.StockBean
import module.common.viewholder.ItemType
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.internals.AnkoInternals

class StockListActivity : BaseListActivity<ItemType>() {
    companion object {
        /**
         * Tab labels in display order; a tab's position plus one is the value that getData sends
         * to stockList.
         */
        private val tabTexts = arrayOf("未使用完", "已使用完")
    }

    @BindView(R.id.tab_layout)
    lateinit var tabsMain: DslTabLayout
    /**
     * Assigned in initData and read by setData, so getData results must not arrive before initData
     * has run.
     */
    private lateinit var vipLimitFragment: VipLimitFragment

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Sets the status bar colour here as well as in initStatusBar, each time the options menu
        // is created.
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.white))
        menuInflater.inflate(R.menu.menu_1, menu)
        val menuItem = menu.findItem(R.id.item_1)
        // Replaces the plain menu item with an image action view, so the click listener goes on
        // the image rather than through onOptionsItemSelected.
        menuItem.setActionView(R.layout.toolbar_action_view_image)
        val image = menuItem.actionView.findViewById<ImageView>(R.id.image)
        image.setImageResource(R.drawable.icon_search_black)
        image.setOnClickListener {
            startActivity(Intent(mContext, StockSearchActivity::class.java))
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Header row. The item's data must be the String built in getData, or the cast fails.
     */
    inner class TitleViewHolder(parent: ViewGroup) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_stock_title) {
        private val tvText = itemView as TextView
        override fun setData(data: ItemType) {
            tvText.text = data.data as String
        }
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_stock) {
        private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
        private val tvName = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvTimeLeft = itemView.findViewById<TextView>(R.id.tvTimeLeft)
        private val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        private val tvCount = itemView.findViewById<TextView>(R.id.tvCount)
        private val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        private val tvRemark = itemView.findViewById<TextView>(R.id.tvRemark)
        private val ivUse = itemView.findViewById<ImageView>(R.id.ivUse)
        private val ivHistory = itemView.findViewById<ImageView>(R.id.ivHistory)
        private val tvLocation = itemView.findViewById<TextView>(R.id.tvStockLocation)
        private val ivAddStock = itemView.findViewById<ImageView>(R.id.ivAddStock)

        /**
         * Called on every bind, so the listeners set here capture this row's data1 and are
         * replaced when the holder is reused.
         */
        override fun setData(data: ItemType) {
            val data1 = data.data as StockBean
            ImageManager.load(data1.image, ivImage)
            tvName.text = data1.title
            // expire_at is in seconds
            val time = data1.expire_at*1000L
            val calcDayCount = TimeUtil.calcDayCount(System.currentTimeMillis(), time)
            // A count of 0 gets the red warning text, a positive count gets grey "days left" text,
            // and a negative count is negated, so -3 shows as 3 days expired.
            if (calcDayCount == 0)
            {
                tvTimeLeft.setTextColor(Color.parseColor("#FF0058"))
                tvTimeLeft.text = "明天过期!"
            }else if(calcDayCount > 0)
            {
                tvTimeLeft.setTextColor(Color.parseColor("#333333"))
                tvTimeLeft.text = "剩余$calcDayCount" + "天"
            }else if (calcDayCount < 0)
            {
                tvTimeLeft.setTextColor(Color.parseColor("#FF0058"))
                tvTimeLeft.text = "过期${-calcDayCount}" + "天"
            }

            tvTime.text = TimeUtil.long2String("yyyy.MM.dd", time)
            // num is a Double, so 2.0 prints as "2.0" followed by the unit text.
            tvCount.text = "" + data1.num + data1.unit
            val handleMoney = SpannableString("￥" + data1.price)
            // Shrinks only the currency sign to 9dp and leaves the price digits at the layout's
            // size.
            SpannableStringUtil.textSize(handleMoney, "￥", dp2px(9f))
            tvPrice.text = handleMoney
            tvLocation.text = data1.deposit_position
            tvLocation.visibility = if (data1.deposit_position.isEmpty()) View.GONE else View.VISIBLE
            tvRemark.text = "：" + data1.note
            tvRemark.visibility = if (data1.note.isNotEmpty()) View.VISIBLE else View.GONE
            // Hides the use button once nothing is left. The same num == 0.0 test is sent as
            // isRunOut to the history screen.
            ivUse.visibility = if (data1.num == 0.0) View.GONE else View.VISIBLE
            ivUse.setOnClickListener {
                object : StockEditDialog(mContext, data1.id, data1.unit) {
                    override fun onSave() {
                        refresh()
                    }
                }.show()
            }
            ivHistory.setOnClickListener {
                // Uses request code 30 so that an OK result from the history screen refreshes the
                // list in onActivityResult.
                AnkoInternals.internalStartActivityForResult(this@StockListActivity, StockHistoryListActivity::class.java, 30,
                        arrayOf("stock_id" to data1.id,
                                "stock_unit" to data1.unit,
                                "openTime" to data1.unseal_time,
                                "isRunOut" to (data1.num == 0.0)))
            }
            ivAddStock.setOnClickListener {
                // Reads the item by dataPosition when clicked, which gives the same StockBean that
                // this bind shows.
                val itemType = mListAdapter.getItem(dataPosition)
                val jsonString = JSON.toJSONString(itemType.data)

                StockEditActivity.start(mThis, jsonString, 30)
            }
        }

        /**
         * These listeners are set once per holder. They look up the item by dataPosition when
         * clicked, so a reused holder acts on the row it shows now.
         */
        init {
            itemView.setOnClickListener {
                val itemType = mListAdapter.getItem(dataPosition)
                val jsonString = JSON.toJSONString(itemType.data)

                StockEditActivity.start(mThis, jsonString, 30)
            }
            itemView.setOnLongClickListener {
                // The item is read when the long press starts, before the dialog opens, and its id
                // is kept for the delete call.
                val data1 = mListAdapter.getItem(dataPosition).data as StockBean
                DialogUtil.showMsgDialog(mContext, "确认要删除该条囤货记录吗？", "我再想想", "删除") { dialog, which ->
                    dialog.dismiss()
                    // Only the button with index 1, the delete choice, sends the request. Any
                    // other choice only closes the dialog.
                    if (which == 1) {
                        getApi().stockDelete(data1.id)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext, "删除中..."))
                                .subscribe({
                                    refresh()
                                }, {
                                    it.printStackTrace()
                                    it.message?.let {
                                        myToast(it)
                                    }
                                })
                    }
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also open the editor.
                true
            }
        }
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        // View type 0 is the header row and every other type is a goods row. This must agree with
        // the 0 and 1 that getData passes to ItemType.
        return if (viewType == 0) TitleViewHolder(parent) else ListViewHolder(parent)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_stock_list
    }

    override fun initStatusBar() {
        StatusBarUtil.setTransparentForImageView(mContext, toolbar)
        // Applies the transparent status bar handling to the toolbar and to the flContainer frame.
        StatusBarUtil.setTransparentForImageView(mContext, findViewById<FrameLayout>(R.id.flContainer))
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "囤货"
        toolbar.navigationIcon = null
        // The cast relies on put returning the same fragment instance.
        vipLimitFragment = VipLimitFragment().put("btn_vip", "扩充数量") as VipLimitFragment
        addChildFragment(R.id.fl_vip, vipLimitFragment)
        for (it in tabTexts) {
            TextView(tabsMain.context).apply {
                text = it
                gravity = Gravity.CENTER
                textSize = 11f
                setPadding(dp2px(8f), 0, dp2px(8f), 0)
                tabsMain.addView(this)
                // Runs on every pass of the loop, so the default tab stays at index 0 however many
                // tabs are added.
                tabsMain.setTabDefaultIndex(0)
            }
        }
        tabsMain.configTabLayoutConfig {
            tabsMain.tabIndicator.indicatorWidth = dp2px(24f)
            tabsMain.tabIndicator.indicatorHeight = dp2px(3f)
            tabsMain.tabIndicator.indicatorDrawable = getDrawable(R.drawable.shape_rect_indicator_red)
            // The indicator is 24dp wide and 3dp tall and uses the red shape drawable.
            tabsMain.tabIndicator.indicatorStyle = 2
        }
        tabsMain.configTabLayoutConfig {
            onSelectViewChange = { fromView, selectViewList, reselect, fromUser ->
            }
            // Any change of tab index, including the first selection, reloads the list for the
            // newly chosen tab.
            onSelectIndexChange = { fromIndex, selectIndexList, reselect, fromUser ->
                getData(true)
            }
        }
        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.ivActionAdd).setOnClickListener {
            // An empty JSON string opens the editor with no existing item, unlike row clicks,
            // which pass the item's JSON.
            StockEditActivity.start(mThis, "", 30)
        }
    }

    override fun getData(isRefresh: Boolean) {
        // Does nothing until the base class sets isInit, so tab callbacks that fire during setup
        // send no request.
        if (isInit) {
            getApi()
                    .stockList(tabsMain.dslSelector.dslSelectIndex + 1, "")
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .doFinally {
                        // Runs on success and on failure, so the pull-to-refresh spinner always
                        // stops.
                        rvList.setRefreshing(false)
                    }
                    .subscribe({ bean ->
                        mListAdapter.clear()
                        // Empty or null groups and groups with no goods add nothing. For example,
                        // a group named A with 3 stored goods and two items adds one header "A(3)"
                        // and then two goods rows.
                        bean.goods_list_group?.let { groups ->
                            if (groups.isNotEmpty()) {
                                groups.forEach { group ->
                                    group.goods?.let { goods ->
                                        if (goods.isNotEmpty()) {
                                            mListAdapter.add(ItemType(0, "${group.note_type_name}(${group.store_goods_num})"))
                                            goods.forEach {
                                                // Copies the group name onto each good. The JSON
                                                // sent to StockEditActivity on a click then includes
                                                // it.
                                                it.note_type_name = group.note_type_name
                                                mListAdapter.add(ItemType(1, it))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The whole list arrives in one response, so load-more is stopped after
                        // each successful load.
                        mListAdapter.stopMore()
                        mListAdapter.notifyDataSetChanged()
                        setData(bean.store_goods_num, bean.free_store_goods_num)
                    }, {
                        it.printStackTrace()
                        it.message?.let {
                            myToast(it)
                        }
                        // On failure the adapter is not changed, so the list stays empty only if
                        // mListAdapter.clear() ran before the error.
                        mListAdapter.pauseMore()
                    })
        }

    }

    fun setData(used: Int, usable: Int) {
        // Widens both counts to Long for the fragment and passes an empty string as its third
        // argument.
        vipLimitFragment.setData(used.toLong(), usable.toLong(), "")
    }

    override fun useEventBus(): Boolean {
        // Returns true to turn on event bus delivery, which onMsgReceived depends on.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 30 is shared by the history screen and every route into StockEditActivity,
        // so an OK result from any of them refreshes the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            refresh()
        }

    }

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        // Only this exact message reloads the list. Other messages are passed only to the base
        // class.
        if (msg == "event_bus_stock_change") {
            refresh()
        }
    }
}
