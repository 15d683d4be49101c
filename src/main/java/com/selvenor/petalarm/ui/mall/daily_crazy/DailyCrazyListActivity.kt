/*
 * Shows a two-level sale list: a horizontal row of time slots, and below it a paged list of goods
 * for the selected slot. initData sets up both lists, then getData() loads the slots, picks the
 * one running now (or the first), and starts a refresh on rvList. The goods pages are fetched by
 * getData(isRefresh), which reads the slot at mListAdapterTime.itemPosition; both view holders
 * read the same index to decide their labels. A background ActionLoop redraws both lists every
 * minute until onDestroy cancels it. A request generation counter drops goods responses from
 * refreshes that have been superseded.
 */
package com.selvenor.petalarm.ui.mall.daily_crazy

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.goods.GoodsDetailActivity

import module.base.BaseListActivity
import module.bean.DailyCrazyTimeListBean
import module.bean.GoodsDailyCrazyBean
import module.ext.dp2px
import module.ext.formatMoney
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.ActionLoop
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.jetbrains.anko.startActivity

class DailyCrazyListActivity : BaseListActivity<GoodsDailyCrazyBean>() {

    // Refreshes both lists every minute so the time-based states stay current
    private val actionLoop = object : ActionLoop(60 * 1000L){
        // action() runs on the loop's own thread, so adapter notifications are posted to the UI
        // thread.
        override fun action() {
            runOnUiThread {
                mListAdapterTime.run {
                    // An empty adapter is skipped, so nothing is redrawn before the slots have
                    // loaded.
                    if(count > 0) notifyDataSetChanged()
                }
                mListAdapter.run {
                    if(count > 0) notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Property initializers such as mListAdapterTime run when the object is constructed, so the
     * adapter already exists here even though it is declared below this method.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("每日疯抢")
        val rvListTime = findViewById<RecyclerView>(R.id.rvListTime)
            .apply {
                layoutManager = LinearLayoutManager(mContext,RecyclerView.HORIZONTAL, false)
                adapter = mListAdapterTime
            }

        rvList.apply {
            addItemDecoration(
                LinearItemDecoration()
                    .lineWidth(dp2px(5f))
                    .showStart(true)
            )
            emptyView.findViewById<TextView>(R.id.tvEmpty).text = "当前暂无活动"
        }

        // Loads the slots first, because the goods request needs a selected slot id.
        getData()
        // Runs the loop on a plain thread; cancel() in onDestroy is what ends it.
        Thread(actionLoop).start()
    }

    /**
     * Its itemPosition is the selected slot index and is shared with both view holders and the
     * goods request.
     */
    private val mListAdapterTime = object : MyRVAdapter<DailyCrazyTimeListBean.TimeListBean>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
            return TimeViewHolder(parent)
        }
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // This cast requires the context to be an Activity.
        StatusBarUtil.setDarkMode(mContext as Activity)
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<GoodsDailyCrazyBean> {
        return ListViewHolder(parent)
    }

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<GoodsDailyCrazyBean>(parent, R.layout.item_rv_daily_crazy_list) {

        private val ivImage : ImageView = itemView.findViewById<ImageView>(R.id.ivImage)
        private val tvName : TextView = itemView.findViewById<TextView>(R.id.tvName)
        private val tvInfo : TextView = itemView.findViewById<TextView>(R.id.tvInfo)
        private val tvPrice : TextView = itemView.findViewById<TextView>(R.id.tvPrice)
        private val tvOriginPrice : TextView = itemView.findViewById<TextView>(R.id.tvOriginPrice)
        private val clBuy : View = itemView.findViewById<View>(R.id.clBuy)
        private val tvBuy : TextView = itemView.findViewById<TextView>(R.id.tvBuy)
        private val pbProgress : ProgressBar = itemView.findViewById<ProgressBar>(R.id.pbProgress)
        private val tvProgress : TextView = itemView.findViewById<TextView>(R.id.tvProgress)

        override fun setData(data: GoodsDailyCrazyBean) {
            ImageManager.load(data.goods_info.image, ivImage)
            tvName.text = data.goods_info.title
            tvPrice.text = data.price.formatMoney(dp2px(14f), dp2px(14f))
            tvOriginPrice.text = SpannableStringUtil.strikeThroughAll(data.goods_info.price.formatMoney())

            // Integer percent sold, with a stock of zero or less giving 0. For example, 3 sold of
            // 400 gives 300/400 = 0, which the next line bumps to 1 so any sale shows; 120 sold of
            // 100 gives 120, which is clamped to 100.
            var progress = if(data.stock <= 0) 0 else data.sale_num * 100 / data.stock
            if(data.sale_num > 0) progress = if(progress <= 0) 1 else progress
            progress = if(progress >= 100) 100 else progress
            pbProgress.progress = progress
            tvProgress.text = "$progress%"

            // Epoch seconds, the same unit as start_at and end_at (they are multiplied by 1000 for
            // display). The button state comes from the selected slot's window, not from the goods
            // item: ended, then not started, then sold out at 100%, and otherwise available.
            val timeNow = (System.currentTimeMillis() / 1000).toInt()
            (mListAdapterTime.getItem(mListAdapterTime.itemPosition) as DailyCrazyTimeListBean.TimeListBean).apply{
                if(end_at < timeNow){
                    clBuy.setBackgroundResource(R.drawable.shape_rect_r8dp_solid_b4b4b4)
                    tvBuy.text = "已结束"
                } else if(timeNow < start_at){
                    clBuy.setBackgroundResource(R.drawable.shape_rect_r8dp_solid_b4b4b4)
                    tvBuy.text = "未开始"
                } else {
                    // Uses the clamped progress, so only goods with sold >= stock read as sold
                    // out.
                    if(progress >= 100){
                        clBuy.setBackgroundResource(R.drawable.shape_rect_r8dp_solid_b4b4b4)
                        tvBuy.text = "已抢完"
                    } else {
                        clBuy.setBackgroundResource(R.drawable.shape_rect_r8dp_solid_primarymall)
                        tvBuy.text = "去抢购"
                    }
                }
            }
        }

        init {
            itemView.setOnClickListener {
                // Reads the item at click time through dataPosition, so the id matches the row
                // currently bound.
                val item = mListAdapter.getItem(dataPosition) as GoodsDailyCrazyBean
                startActivity<GoodsDetailActivity>(
                    "key_id" to item.goods_id
                )
            }
        }
    }

    inner class TimeViewHolder(parent : ViewGroup) : MyRVAdapter.MyBaseViewHolder<DailyCrazyTimeListBean.TimeListBean>(parent, R.layout.item_rv_daily_crazy_list_time){

        private val tvTime : TextView = itemView.findViewById<TextView>(R.id.tvTime)
        private val tvStatus : TextView = itemView.findViewById<TextView>(R.id.tvStatus)

        override fun setData(position: Int, data: DailyCrazyTimeListBean.TimeListBean) {
            // A slot is highlighted only when its position equals the shared selected index.
            val selected = position == mListAdapterTime.itemPosition
            tvTime.setTextColor(getColorById(if(selected) R.color.colorPrimaryMall else R.color.text_default))
            tvTime.text = TimeUtil.long2String("HH:mm", data.start_at * 1000L)
            tvStatus.background = getDrawableById(if(selected) R.drawable.shape_rect_r8dp_gradient_a0_s_accentmall_e_primarydarkmall else R.drawable.shape_rect_r8dp_solid_transparent)
            tvStatus.setTextColor(if(selected) Color.WHITE else getColorById(R.color.color_999999))
            val timeNow = (System.currentTimeMillis() / 1000).toInt()
            // The status follows the clock: past end_at is ended, before start_at is upcoming,
            // otherwise live. The minute loop keeps this current.
            tvStatus.text =
                if(data.end_at < timeNow) "已结束"
                else if(timeNow < data.start_at) "即将开始"
                else "抢购中"
            tvStatus.hint = "即将开始"
        }

        /**
         * Moves the selection, redraws every slot so the old highlight clears, and refreshes the
         * goods list for the new slot.
         */
        override fun onItemClick(position: Int) {
            mListAdapterTime.apply {
                itemPosition = position
                notifyDataSetChanged()
            }
            rvList.setRefreshing(true, true)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_mall_daily_crazy_list
    }

    override fun autoRefresh(): Boolean {
        return false
    }

    /**
     * On success, the slot list is replaced and a slot is selected; on failure, the error page is
     * shown.
     */
    override fun getData() {
        getApi().dailyCrazyTimeList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                showNormalPage()
                mListAdapterTime.run {
                    clear()
                    addAll(it.time_list)
                    if(count > 0){
                        val timeNow = (System.currentTimeMillis() / 1000).toInt()
                        for(index in 0 until count){
                            val item = getItem(index) as DailyCrazyTimeListBean.TimeListBean
                            // Selects the first slot whose window contains now, with both ends
                            // inclusive.
                            if(item.start_at <= timeNow && timeNow <= item.end_at){
                                itemPosition = index
                                break
                            }
                        }
                        // When no slot is live and the index is still negative, falls back to the
                        // first slot.
                        if(itemPosition < 0) itemPosition = 0
                        // The goods refresh is started only when slots exist, so the itemPosition
                        // lookup has an item to read.
                        rvList.setRefreshing(true, true)
                    }
                    notifyDataSetChanged()
                }
            },{
                it.printStackTrace()
                it.message?.run{ myToast(this) }
                showErrorPage()
            })
    }

    /**
     * Incremented on each refresh; a response is applied only if its captured value still matches.
     */
    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            requestGen++
        }
        val gen = requestGen
        // Captured because page is changed after each success and by later refreshes.
        val requestPage = page
        getApi().dailyCrazyGoodsList(activity_id = mListAdapterTime.getItem(mListAdapterTime.itemPosition).id, page = requestPage)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
            .subscribe({
                if (gen != requestGen) return@subscribe
                mListAdapter.apply {
                    // Page 1 replaces the list, while later pages append.
                    if (requestPage == 1) {
                        clear()
                    }
                    if (!it.isNullOrEmpty()) {
                        addAll(it)
                    }
                    // A page of fewer than 10 items is taken as the last page. For example, 7
                    // items calls stopMore().
                    if ((it?.size ?: 0) < 10) {
                        stopMore()
                    }
                    // Advances even after a short page; stopMore() prevents further loads.
                    page++
                    notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                // Stale errors are still logged, but they neither toast nor pause loading for the
                // current request.
                if (gen != requestGen) return@subscribe
                it.message?.run{ myToast(this) }
                mListAdapter.pauseMore()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the minute loop so it no longer posts redraws after the activity is gone.
        actionLoop.cancel()
    }
}
