/*
 * Shows a message center screen with four tappable category rows, a count badge on each row, and a
 * paged list of messages below them. getData requests one page of 10 items for the categories
 * "1;2;3;5;6". Each successful response passes through setNumberTip, which updates the badges from
 * info_count, and then goes into the list adapter as ItemType entries that ListViewHolder draws.
 * The requestGen counter is shared by refresh and the network callbacks, so responses from
 * requests made before a refresh are ignored.
 */
package com.selvenor.petalarm.ui.social

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import module.base.BaseListActivity
import module.bean.MessageCenterSystemMessageBean
import module.common.viewholder.ItemType
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import org.jetbrains.anko.startActivity

//消息中心
class MessageCenterActivity : BaseListActivity<ItemType>(), View.OnClickListener {


    companion object {
        /**
         * View type tag wrapped into every ItemType that getData adds; onCreateVH returns a
         * ListViewHolder whatever the viewType is.
         */
        private const val TYPE_LIST = 3
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        return ListViewHolder(parent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // All four rows report to onClick, which tells them apart by view id.
        findViewById<RelativeLayout>(R.id.realtive_messagecenter_favorite).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relative_messagecenter_comment).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relative_messagecenter_fans).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relative_messagecenter_shopping_message).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view makes v!! throw. Each row passes a "type" string that matches the info_count
        // keys used for its badge in setNumberTip: favorite "2", comment "3", fans "1", and
        // shopping "5;6", which opens a different screen.
        when (v!!.id) {
            R.id.realtive_messagecenter_favorite -> {   //点赞消息
                startActivity<MsgListActivity>(
                    "type" to "2"
                )
            }
            R.id.relative_messagecenter_comment -> {   //评论消息
                startActivity<MsgListActivity>(
                    "type" to "3"
                )
            }
            R.id.relative_messagecenter_fans -> {   //粉丝消息
                startActivity<MsgListActivity>(
                    "type" to "1"
                )
            }
            R.id.relative_messagecenter_shopping_message -> {   //商城消息
                startActivity<MallMessageActivity>(
                    "type" to "5;6"
                )
            }
        }
    }

    /**
     * Bumped on every refresh; each callback compares it with the value captured when its request
     * started.
     */
    private var requestGen = 0

    //消息中心数据
    override fun getData(isRefresh: Boolean) {
        // A refresh restarts at page 1 and makes any request still in flight stale.
        if (isRefresh) {
            page = 1
            requestGen++
        }
        // Captured so the callback uses the values from request time. If a refresh happens while
        // page 3 loads, requestGen goes from 1 to 2 and the page-3 callback, holding gen 1,
        // returns without touching the list.
        val gen = requestGen
        val requestPage = page
        getApi().systemtMsgList(requestPage, 10, "1;2;3;5;6")
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe({ bean ->
                if (gen != requestGen) return@subscribe
                Log.e("json--》", bean.toString())
                bean?.run {
                    // Badges are refreshed from every page's response, not only the first.
                    setNumberTip(this)

                    var count = 0;
                    var adapter = mListAdapter
                    // A first-page response replaces the list instead of appending to it.
                    if (requestPage == 1) adapter.clear()
                    if (requestPage == 1) {
                        rvList.showEmpty()
                    } else {
                        rvList.showRecycler()
                    }
                    for (bean in bean.information) {
                        adapter.add(ItemType(TYPE_LIST, bean))
                        count++
                    }
                    // A short page ends paging; for example, 7 items stop load-more, though page
                    // is still incremented.
                    if (count < 10) adapter.stopMore()
                    page++
                    adapter.notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                // Stale failures are still printed but show no toast.
                if (gen != requestGen) return@subscribe
                it.message?.myToast()

            })
    }

    //设置提示数字
    fun setNumberTip(bean: MessageCenterSystemMessageBean) {
        // A badge is shown only when its count is non-zero; for example, `_$2` = 4 shows "4", and
        // 0 hides the favorite badge.
        if (bean.info_count.`_$2` != 0) {
            findViewById<RelativeLayout>(R.id.relative_favorite).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textview_favorite_number_tip).text = bean.info_count.`_$2`.toString()
        } else {  //没有消息
            findViewById<RelativeLayout>(R.id.relative_favorite).visibility = View.GONE
        }

        if (bean.info_count.`_$3` != 0) {
            findViewById<RelativeLayout>(R.id.relative_comment_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textview_comment_number_tip).text = bean.info_count.`_$3`.toString()
        } else {  //没有消息
            findViewById<RelativeLayout>(R.id.relative_comment_tip).visibility = View.GONE
        }

        if (bean.info_count.`_$1` != 0) {
            findViewById<RelativeLayout>(R.id.relative_fans_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textview_fans_number_tip).text = bean.info_count.`_$1`.toString()
        } else {  //没有消息
            findViewById<RelativeLayout>(R.id.relative_fans_tip).visibility = View.GONE
        }

        // The shopping badge combines two counts; for example, `_$5` = 2 and `_$6` = 3 show "5".
        // It is hidden only when both are zero.
        if (bean.info_count.`_$5` != 0 || bean.info_count.`_$6` != 0) {
            findViewById<RelativeLayout>(R.id.relative_shopping_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textview_shopping_number_tip).text =
                (bean.info_count.`_$5` + bean.info_count.`_$6`).toString()
        } else {  //没有消息
            findViewById<RelativeLayout>(R.id.relative_shopping_tip).visibility = View.GONE
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_message_center
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_message_center_list) {
        private val tvTitle: TextView = itemView.findViewById(R.id.textview_systemcenter_message_title)
        private val tvContent: TextView = itemView.findViewById(R.id.textview_systemcenter_message_content)
        private val tvTime: TextView = itemView.findViewById(R.id.textview_systemcenter_message_time)

        override fun setData(bean: ItemType?) {
            // bean!! throws on a null item, and the cast assumes every entry's data is an
            // InformationBean, as the entries built from bean.information in getData are expected
            // to be.
            val data: MessageCenterSystemMessageBean.InformationBean = bean!!.data as MessageCenterSystemMessageBean.InformationBean
            tvTitle.text = data.title
            tvContent.text = data.content
            tvTime.text = data.created_at

        }

    }
}
