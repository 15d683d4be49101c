/*
 * Lists the user's mall messages page by page, filtered by the "type" intent extra. getData uses
 * lastId as a cursor and requestGen to drop responses that a newer refresh has replaced. Tapping a
 * row opens OrderDetailActivity for that message's link_id. A VIP banner, shown only to users who
 * are not VIP, opens VipActivity. A new intent starts a refresh.
 */
package com.selvenor.petalarm.ui.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.order.OrderDetailActivity
import com.selvenor.petalarm.ui.vip.VipActivity

import module.base.BaseListActivity
import module.bean.MallMsgBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.isVip
import module.ext.myToast
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

import org.jetbrains.anko.startActivity

/**
 *消息
 *
 */
class MallMessageActivity : BaseListActivity<MallMsgBean>(), View.OnClickListener {

    /**
     * Cursor for the next page: 0 asks for the first page, and after each non-empty page it holds
     * information.id of the last item in the adapter.
     */
    private var lastId = 0
    private var type = ""
    /**
     * Each refresh increments this, and each request keeps the value it started with. Example: a
     * refresh with gen 1 is in flight and the user refreshes again, so gen becomes 2. When the gen
     * 1 response arrives it is ignored, and its doFinally leaves the spinner alone.
     */
    private var requestGen = 0

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext as Activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which is sent as the type on every request.
        type = intent.getStringExtra("type") ?: ""
    }

    override fun getContentViewId() = R.layout.activity_mall_message

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<MallMsgBean> {
        return ListViewHolder(parent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("消息中心")
        rvList.run {
            (layoutParams as LinearLayout.LayoutParams).topMargin = 5f.dp2px()
            addItemDecoration(
                LinearItemDecoration(
                    getColorById(R.color.divider_default)
                ).paddingHorizontal(getDimensionById(R.dimen.list_padding))
            )
        }

        rvList.emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂时没有消息哟~"

        // The banner's visibility is decided only when initData runs.
        if (isVip()) {
            findViewById<RelativeLayout>(R.id.relative_vip).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.relative_vip).visibility = View.VISIBLE
        }

        findViewById<RelativeLayout>(R.id.relative_vip).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.relative_vip) {// vip
            startActivity<VipActivity>()
        }
    }

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = 0
            requestGen++
        }
        val gen = requestGen
        // The cursor is copied so the check below tests the value this request was sent with, even
        // if lastId changes before the response arrives.
        val requestId = lastId
        getApi().mallMineMsgList(type, requestId).compose(ioScheduler()).compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.isRefreshing = false }
            .subscribe({
                Log.e("json-->", "$it")
                if (gen != requestGen) return@subscribe
                // The cursor sent with the request is checked, so a first-page response clears
                // old items.
                if (requestId == 0) {
                    mListAdapter.clear()
                }
                if (!it.isNullOrEmpty()) {
                    mListAdapter.addAll(it)
                    // Example: if the last loaded item has information.id 57, the next load-more
                    // request sends 57.
                    lastId = mListAdapter.getItem(mListAdapter.count - 1).information.id
                }
                // A page shorter than Const.PAGE_SIZE is taken as the last one, so load-more
                // stops.
                if (it.size < Const.PAGE_SIZE) {
                    mListAdapter.stopMore()
                }
                mListAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                // A failure from an outdated request only prints its stack trace. A current
                // failure shows a toast and pauses load-more so it can be retried.
                if (gen != requestGen) return@subscribe
                it.message?.let { it1 -> myToast(it1) }
                mListAdapter.pauseMore()
            })
    }


    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<MallMsgBean>(parent, R.layout.item_rv_msg_mine) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvName)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)

        init {
            itemView.setOnClickListener {
                // dataPosition is read at click time, so the click opens the item now bound to
                // this row.
                mListAdapter.getItem(dataPosition).let {
                    startActivity<OrderDetailActivity>("key_id" to it.information.link_id)
                }
            }
        }

        override fun setData(data: MallMsgBean) {
            // The image and content text come from the info part of the bean; the title comes from
            // the information part.
            ImageManager.load(data.info.image, ivAvatar)
            tvContent.text = data.info.title

            tvTitle.text = data.information.title
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reloads the list from the first page, using the type read in onCreate.
        rvList.setRefreshing(true, true)
    }
}
