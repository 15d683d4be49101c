/*
 * Shows one category of social messages, chosen by the "type" intent extra, as a list paged by a
 * cursor, with an avatar, unread flag, action label and preview on each row. getData asks for 10
 * items after lastId, and then moves lastId to the id of the adapter's last item. requestGen makes
 * sure responses and the spinner reset from requests made before a refresh are ignored. A new
 * intent forces a refresh. Tapping the avatar opens the sender's profile through the ButterKnife
 * binding. Tapping the row fetches lesson details, opens a profile or opens a post, depending on
 * the item's type fields.
 */
package com.selvenor.petalarm.ui.social

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.user.UserProfileActivity
import module.base.BaseListActivity
import module.bean.MsgBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

//消息列表
class MsgListActivity : BaseListActivity<MsgBean>() {

    /**
     * Sent as the type filter of every msgList request; it is an empty string when the extra is
     * absent.
     */
    private var type = ""
    /**
     * Paging cursor: 0 asks for the first page and also signals getData's callback to clear the
     * list.
     */
    private var lastId = 0
    /**
     * Bumped on every refresh so older callbacks can recognise themselves as stale.
     */
    private var requestGen = 0

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getStringExtra("type") ?: ""
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setTitle("消息中心")
        rvList.addItemDecoration(
            LinearItemDecoration()
                .lineWidth(5f.dp2px())
                .showStart(true)
        )

        rvList.emptyView.find<TextView>(R.id.tvTip).text = "暂时没有消息哟~"
    }

    override fun getData(isRefresh: Boolean) {
        // Resetting the cursor makes the next response replace the list (see the requestId == 0
        // check).
        if (isRefresh) {
            lastId = 0
            requestGen++
        }
        // Captured values tie this callback to its own request, even after a later refresh changes
        // the fields.
        val gen = requestGen
        val requestId = lastId
        getApi().msgList(requestId, 10, type)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Only the current request stops the spinner, so an older request finishing cannot
                // hide the spinner of a newer refresh.
                if (gen == requestGen) rvList.setRefreshing(false)
            }.subscribe({
                if (gen != requestGen) return@subscribe
                var adapter = mListAdapter
                if (requestId == 0) adapter.clear()
                if (!it.isNullOrEmpty()) {
                    adapter.addAll(it)
                    // The next cursor is the id of the last item shown; for example, if items have
                    // ids 50 down to 41, lastId becomes 41. An empty response leaves the cursor
                    // unchanged.
                    lastId = adapter.getItem(adapter.count - 1).information.id
                }
                // A page shorter than Const.PAGE_SIZE is treated as the last one.
                if (it.size < Const.PAGE_SIZE) adapter.stopMore()
                adapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                if (gen != requestGen) return@subscribe
                it.message?.myToast()
                // Pausing rather than stopping lets the user retry loading more after a failure.
                mListAdapter.pauseMore()
            })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Shows the refresh spinner and, through the second flag, runs the list's refresh
        // callback, so the list reloads from cursor 0.
        rvList.setRefreshing(true, true)
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<MsgBean>(parent, R.layout.item_rv_msg) {

        private val ivAvatar: ImageView = itemView.find(R.id.ivAvatar)
        private val ivFlagUnread: ImageView = itemView.find(R.id.ivFlagUnread)
        private val tvName: TextView = itemView.find(R.id.tvName)
        private val tvType: TextView = itemView.find(R.id.tvType)
        private val tvTime: TextView = itemView.find(R.id.tvTime)
        private val tvComment: TextView = itemView.find(R.id.tvComment)
        private val ivImage: ImageView = itemView.find(R.id.ivImage)
        private val tvContent: TextView = itemView.find(R.id.tvContent)

        /**
         * Reached through the generated ViewBinding class; dataPosition maps this holder back to
         * its adapter item.
         */
        @OnClick(R.id.ivAvatar)
        fun onClick(view: View) {
            val item = mListAdapter.getItem(dataPosition)
            when (view.id) {
                R.id.ivAvatar -> {
                    startActivity<UserProfileActivity>(
                        "key_user_id" to item.user_info.id
                    )
                }
            }
        }

        init {
            // Binding must happen here, or taps on the avatar never reach onClick.
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                val item = mListAdapter.getItem(dataPosition)
                val type = item.information.type
                val post_type = item.information.post_type

                val type2 = item.info.type
                // post_type 3 overrides type: the lesson details are fetched behind a progress
                // dialog, and their HTML is then opened in a web page.
                if (post_type == 3) { //宠物小课堂跳转详情
                    getApi().petClassesDetail(item.info.id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(context))
                        .subscribe({ bean ->
                            StudyDetailActivity.showHtmlWebPage(context, bean.html_content, bean.title, bean)
                        }, {
                            it.printStackTrace()
                            it.message?.myToast()
                        })
                } else {
                    // Type 1 opens the profile. Otherwise, info.type 1 or 2 opens the post by
                    // link_id. Any other combination does nothing.
                    if (type == 1) {//关注
                        startActivity<UserProfileActivity>(
                            "key_user_id" to item.user_info.id
                        )
                    } else if (type2 == 1 || type2 == 2) {//回答或者帖子
                        startActivity<PostDetailActivity>(
                            "key_id" to item.information.link_id
                        )
                    }
                }
            }
        }

        override fun setData(data: MsgBean) {
            val infoType = data.information.type
            val answerOrPost = data.info.type

            ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
            // is_read == 0 marks the message as unread.
            ivFlagUnread.visibility = if (data.information.is_read == 0) View.VISIBLE else View.GONE
            tvName.text = data.user_info.nickname
            tvTime.text = data.information.created_at
            // Label: type 1 means follow, type 2 means like. Any other type is labelled by
            // info.type: 1 means a comment, anything else an answer.
            tvType.text = when (infoType) {
                1 -> { //1:关注
                    "关注了你"
                }
                2 -> {
                    "赞了你"
                }
                else -> {
                    when (answerOrPost) {
                        1 -> {
                            "评论了你"
                        }
                        else -> {
                            "回答了你的问题"
                        }
                    }
                }
            }
            // The text is always set but shown only for type 3.
            tvComment.visibility = if (infoType == 3) View.VISIBLE else View.GONE
            tvComment.text = data.information.content
            when (infoType) {
                1 -> { //1:关注
                    ivImage.visibility = View.GONE
                    tvContent.visibility = View.GONE
                }
                else -> {
                    // A preview image is preferred; the first resource is shown, and the text
                    // preview is used only when there are no resources.
                    if (data.info.resources.size > 0) {
                        ivImage.visibility = View.VISIBLE
                        tvContent.visibility = View.GONE
                        ImageManager.load(data.info.resources[0].image, ivImage)
                    } else {
                        ivImage.visibility = View.GONE
                        tvContent.visibility = View.VISIBLE
                        tvContent.text = data.info.content
                    }
                }
            }
        }
    }
}
