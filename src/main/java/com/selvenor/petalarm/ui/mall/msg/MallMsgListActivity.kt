/*
 * Shows the message-center list, with each row's image, title and content, and opens order detail
 * on tap. It pages the same way as the courier list: a cursor from the last item's id, plus a
 * generation counter that drops responses from superseded requests. It requests with 5 instead of
 * 6 and passes information.link_id as the order key instead of info.order_id. A new intent
 * delivered to a running instance starts a refresh.
 */
package com.selvenor.petalarm.ui.mall.msg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import org.jetbrains.anko.startActivity

class MallMsgListActivity : BaseListActivity<MallMsgBean>() {
    private var lastId = 0
    private var type = ""
    private var requestGen = 0
    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext as Activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<MallMsgBean> {
        return ListViewHolder(parent)
    }

    /**
     * Inner so the click listener can read mListAdapter.
     */
    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<MallMsgBean>(parent, R.layout.item_rv_mall_msg) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)

        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)

        init {
            // The listener is set once per holder, and dataPosition is read at click time, so it
            // always matches the row currently bound.
            itemView.setOnClickListener {
                val item = mListAdapter.getItem(dataPosition)
                startActivity<OrderDetailActivity>("key_id" to item.information.link_id)
            }
        }

        override fun setData(data: MallMsgBean) {
            ImageManager.load(data.info.image, ivAvatar)
            tvTitle.text = data.information.title
            tvContent.text = data.information.content
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("消息中心")
        // Adds a 5dp top margin above the list through its LinearLayout parameters.
        rvList.layoutParams.apply {
            (this as LinearLayout.LayoutParams).topMargin = dp2px(5F)
        }
        rvList.apply {
            // Draws dividers in the default divider color, inset horizontally by the list padding.
            addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default)).paddingHorizontal(getDimensionById(R.dimen.list_padding)))
            emptyView.findViewById<TextView>(R.id.tvContent).text = "暂时没有消息哟~"
        }
    }

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = 0
            requestGen++
        }
        // Captured before the call. A refresh while this request is running raises requestGen, and
        // both callbacks then ignore the result.
        val gen = requestGen
        // Lets the response tell whether it answered a first-page request.
        val requestId = lastId
        getApi().mallMsgList(5, requestId)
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
                        // The cursor becomes the id of the last item now in the adapter.
                        lastId = mListAdapter.getItem(mListAdapter.count - 1).information.id
                    }
                    // A short page means there is nothing more to load
                    if (json.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                    // A full notify covers the case where both clear and addAll ran.
                    mListAdapter.notifyDataSetChanged()
                }, { t ->
                    t.printStackTrace()
                    // Failures of superseded requests show no toast and leave load-more untouched.
                    if (gen != requestGen) return@subscribe
                    t.message?.let { myToast(it) }
                    // Load-more is paused rather than stopped.
                    mListAdapter.pauseMore()
                })
    }

    override fun getContentViewId(): Int {
        return R.layout.common_toolbar_list_primary
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The second argument also fires the refresh callback, so the list reloads instead of only
        // showing the spinner.
        rvList.setRefreshing(true,true)
    }
}
