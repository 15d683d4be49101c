/*
 * Shows a paged list of logistics messages, and tapping a row opens its order's detail screen.
 * getData loads pages with a cursor: the id of the last loaded item. A refresh resets that cursor
 * to 0 and increments requestGen. Each callback compares the generation it captured with the
 * current one, so a response from an older request is dropped and cannot clear or stop the spinner
 * of a newer one. Rows show a date header only when their day differs from the row before.
 */
package com.selvenor.petalarm.ui.mall.msg

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.order.OrderDetailActivity
import module.base.BaseListActivity
import module.bean.MallMsgBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import org.jetbrains.anko.startActivity

class CourierMsgListActivity : BaseListActivity<MallMsgBean>() {
    /**
     * Paging cursor sent with the next request; 0 means the first page. It becomes the id of the
     * last adapter item after each non-empty page.
     */
    private var lastId = 0
    /**
     * Incremented on every refresh; callbacks whose captured value no longer matches are ignored.
     */
    private var requestGen = 0
    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext as Activity)
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<MallMsgBean> {
        return ListViewHolder(parent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("物流消息")
        rvList.apply {
            addItemDecoration(LinearItemDecoration().lineWidth(dp2px(10F)).showStart(true))
            emptyView.findViewById<TextView>(R.id.tvContent).text = "暂无通知"
        }
    }

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = 0
            requestGen++
        }
        // Captured before the async call. For example, if a load-more started at generation 3 is
        // still running when a refresh raises requestGen to 4, that response returns early.
        val gen = requestGen
        // Captured so the response knows it answered a first-page request even if lastId changes
        // while the call is running.
        val requestId = lastId
        // The second argument is the paging cursor.
        getApi().mallMsgList(6, requestId)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
                .subscribe({ json ->
                    if (gen != requestGen) return@subscribe
                    val mListAdapter = mListAdapter
                    // Only a first-page response drops the old items.
                    if (requestId == 0) mListAdapter.clear()
                    if (!json.isNullOrEmpty()) {
                        mListAdapter.addAll(json)
                        // The cursor is read from the adapter's last item, which equals the last
                        // item of json right after addAll.
                        lastId = mListAdapter.getItem(mListAdapter.count - 1).information.id
                    }
                    // A short page means there is nothing more to load
                    if (json.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                    // A full notify is needed because clear and addAll may both have changed the
                    // data.
                    mListAdapter.notifyDataSetChanged()
                }, { t ->
                    t.printStackTrace()
                    // Errors from superseded requests are dropped without a toast.
                    if (gen != requestGen) return@subscribe
                    t.message?.let { myToast(it) }
                    // pauseMore, not stopMore, so load-more is paused on failure rather than
                    // marked finished.
                    mListAdapter.pauseMore()
                })
    }

    override fun getContentViewId(): Int {
        return R.layout.common_toolbar_list_primary
    }

    /**
     * Inner so it can read mListAdapter when a row is clicked or the date header is computed.
     */
    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<MallMsgBean>(parent, R.layout.item_rv_mall_courier_msg) {
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)

        private val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)

        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)

        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)


        init {
            // Wires the @OnClick method through the matching ViewBinding class.
            ButterKnife.bind(this, itemView)
        }

        @OnClick(R.id.clItem)
        fun onClick(view: View) {
            when (view.id) {
                R.id.clItem -> {
                    // Sends info.order_id as key_id, read from the adapter at click time using the
                    // holder's current dataPosition.
                    startActivity<OrderDetailActivity>("key_id" to mListAdapter.getItem(dataPosition).info.order_id)
                }
            }
        }

        override fun setData(data: MallMsgBean) {
            val time = TimeUtil.string2Long("yyyy-MM-dd HH:mm:ss", data.information.created_at)

            // The date header is shown only on the first item of each day
            tvTime.apply {
                // Only the immediately preceding item is compared, so a day gets a single header
                // only when all of its items are adjacent in the list.
                if (dataPosition == 0) visibility = View.VISIBLE
                else visibility = if (TimeUtil.isSameDay(time, TimeUtil.string2Long("yyyy-MM-dd HH:mm:ss", mListAdapter.getItem(dataPosition - 1).information.created_at)))
                    View.GONE else View.VISIBLE
            }
            // The text is set even when the header is hidden, so a recycled view never shows an
            // old date if it becomes visible later.
            tvTime.text = TimeUtil.long2String("yyyy年MM月dd日", time)

            tvStatus.text = data.information.title
            ImageManager.load(data.info.image, ivAvatar)
            tvContent.text = data.information.content
        }
    }
}
