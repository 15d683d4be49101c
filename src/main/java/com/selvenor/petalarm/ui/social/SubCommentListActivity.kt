/*
 * Shows the replies to one comment: the parent comment, passed in as JSON, is drawn as a list
 * header, and its sub-comments are paged in below it. Paging keeps the id of the last loaded item
 * as a cursor, and a generation counter lets responses from superseded loads be ignored. Replying,
 * liking, deleting and reporting all change parentBean, and its reply count is updated by hand.
 * They also set changed, so that finish reports RESULT_OK to the caller.
 */
package com.selvenor.petalarm.ui.social

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.dialog.InputTextImageDialog
import com.selvenor.petalarm.ui.user.UserProfileActivity
import module.base.BaseListActivity
import module.bean.CommentBean
import module.bean.CommentPPraiseBean
import module.ext.ioScheduler
import module.ext.isSelf
import module.ext.myToast
import module.ext.rxDialog
import module.net.Const
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.ResUtil
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 子评论列表
 */
class SubCommentListActivity : BaseListActivity<CommentBean>() {

    private var postId = 0
    /**
     * Id of the last loaded sub-comment, sent as the paging cursor; 0 asks for the first page.
     */
    private var lastId = 0
    /**
     * Bumped on each refresh, so that callbacks from earlier requests can tell they are stale.
     */
    private var requestGen = 0

    @JvmField
    var changed = false

    /**
     * Parsed from the bean extra in initData; the header, the paging requests and the reply dialog
     * all read it.
     */
    lateinit var parentBean: CommentBean

    @OnClick(R.id.cvInput)
    fun onClick(view: View) {
        when (view.id) {
            R.id.cvInput -> showCommentDialog(null)
        }
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder = ListViewHolder(parent)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        UploadFileManager.get().clear()
        postId = intent.getIntExtra("postId", postId)
        // The parent comment arrives as a JSON string and must be parsed before the header is
        // added, because the header reads parentBean when it binds.
        parentBean = JSONObject.parseObject(intent.getStringExtra("bean"), object : TypeReference<CommentBean>() {})//父评论
        mListAdapter.addHeader(HeaderView())
        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default)))
    }

    /**
     * A refresh resets the cursor and starts a new generation. A load-more reuses the current
     * generation with lastId as the cursor.
     */
    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = 0
            requestGen++
        }
        // gen and requestId are captured now, so the callbacks compare against the values this
        // request was sent with.
        val gen = requestGen
        val requestId = lastId
        getApi().subCommentList(parentBean.id, requestId)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
                .subscribe({
                    if (gen != requestGen) return@subscribe
                    // A response to a cursor-0 request replaces the list rather than adding to it.
                    if (requestId == 0) mListAdapter.clear()
                    if (!it.isNullOrEmpty()) {
                        mListAdapter.addAll(it)
                        // The new cursor is the id of the last item now in the adapter, so the
                        // next page starts after it.
                        lastId = mListAdapter.getItem(mListAdapter.count - 1).id
                    }
                    // A page shorter than Const.PAGE_SIZE means the server has nothing further, so
                    // load-more is stopped. With a page size of 10, a reply of 7 items ends
                    // paging.
                    if (it.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                    mListAdapter.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                    if (gen != requestGen) return@subscribe
                    it.message?.let { myToast(it) }
                    // pauseMore leaves load-more in a paused state after a failure rather than
                    // ending it.
                    mListAdapter.pauseMore()
                })
    }

    /**
     * 显示评论输入对话框
     * @param bean 被回复对象，空时为回复父评论
     */
    private fun showCommentDialog(bean: CommentBean?) {
        val dialog = InputTextImageDialog(mContext as Activity)
        // The dialog's image picker is hidden, so only text is sent.
        dialog.ivImage.visibility = View.GONE
        dialog.tvTitle.text = if (bean == null) "回复" else "回复：${bean.user_info.nickname}"
        dialog.okCallback = { content, _ ->
            getApi().commentAdd(postId, content, "[]",
                    mutableMapOf("p_comment_id" to parentBean.id.toString()).apply {
                        if (bean != null) put("to_user_id", bean.user_info.id.toString())
                    })
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(mContext, "提交中..."))
                    .subscribe({
                        dialog.dismiss()
                        // The server reply holds no count, so the parent's reply count is raised
                        // here by one to match the new reply.
                        parentBean.s_comment_num++
                        changed = true
                        // Starts a list refresh so the new reply is loaded from the first page.
                        rvList.setRefreshing(true, true)
                        myToast("评论已发布")
                    }, {
                        it.printStackTrace()
                        it.message?.let { myToast(it) }
                    })
        }
        dialog.show()
    }

    override fun getContentViewId(): Int = R.layout.activity_sub_comment_list

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<CommentBean>(parent,
            R.layout.item_rv_sub_comment) {

        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)

        /**
         * The ListViewHolder binding hooks these two ids up to this handler. The item is read from
         * dataPosition at click time, so the current row is used even after items were removed.
         */
        @OnClick(R.id.ivAvatar, R.id.btnMore)
        fun onClick(view: View) {
            val bean = mListAdapter.getItem(dataPosition)
            when (view.id) {
                R.id.ivAvatar -> AnkoInternals.internalStartActivity(context, UserProfileActivity::class.java,
                        arrayOf("key_user_id" to bean.user_info.id))
                R.id.btnMore -> deleteOrReportPost(this@SubCommentListActivity, bean.user_info.id, bean.id,
                        2) {
                    // Removing a row lowers the parent's reply count by one, keeping the header
                    // and the caller's data in step.
                    parentBean.s_comment_num--
                    changed = true
                    mListAdapter.apply { remove(dataPosition); notifyDataSetChanged() }
                }
            }
        }

        init {
            // findViewById fills the fields; bind is needed only to attach the click handlers of
            // the holder binding.
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                val bean = mListAdapter.getItem(dataPosition)
                // Tapping a row replies to that sub-comment, except on the user's own comments,
                // where it does nothing.
                if (!bean.user_info.id.isSelf()) showCommentDialog(bean)
            }
        }

        override fun setData(data: CommentBean) {
            ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
            // A positive to_user_id marks a reply to another user. The name then reads as "A 回复
            // B", with the middle word coloured grey; otherwise only the author's name is shown.
            tvName.text = if (data.to_user_id > 0) {
                SpannableString(data.user_info.nickname + " 回复 " + data.to_user_info!!.nickname).apply {
                    SpannableStringUtil.foregroundColor(this, "回复", getColorById(R.color.color_999999))
                }
            } else data.user_info.nickname
            tvTime.text = TimeUtil.long2Short(data.created_at)
            tvContent.text = data.content
        }
    }

    inner class HeaderView : RecyclerArrayAdapter.ItemView {
        @BindView(R.id.ivAvatar)
        lateinit var ivAvatar: ImageView
        @BindView(R.id.tvName)
        lateinit var tvName: TextView
        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView
        @BindView(R.id.tvContent)
        lateinit var tvContent: TextView
        @BindView(R.id.tvLike)
        lateinit var tvLike: TextView
        @BindView(R.id.tvComment)
        lateinit var tvComment: TextView
        @BindView(R.id.cvImage)
        lateinit var cvImage: CardView
        @BindView(R.id.ivImage)
        lateinit var ivImage: ImageView
        @BindView(R.id.ivVideoPlay)
        lateinit var ivVideoPlay: ImageView

        /**
         * Every action here acts on parentBean, not on a list item.
         */
        @OnClick(R.id.ivAvatar, R.id.btnComment, R.id.btnLike, R.id.btnMore, R.id.ivImage)
        fun onClick(view: View) {
            val bean = parentBean
            when (view.id) {
                R.id.ivAvatar -> AnkoInternals.internalStartActivity(this@SubCommentListActivity,
                        UserProfileActivity::class.java, arrayOf("key_user_id" to bean.user_info.id))
                R.id.btnComment -> showCommentDialog(null)
                R.id.btnLike -> {
                    getApi().commentLike(bean.id)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog<CommentPPraiseBean>(mContext))
                            .subscribe({
                                changed = true
                                val praised = it.is_praise == 1
                                // The count changes only when the server's state differs from the
                                // local one. With praise 5 and is_praise false, a reply of
                                // is_praise 1 gives 6; a reply that matches leaves 5.
                                if (praised != bean.is_praise) bean.praise += if (praised) 1 else -1
                                bean.is_praise = praised
                                myToast(if (bean.is_praise) "已赞" else "点赞已取消")
                                // Rebinds the header so the like icon, the like count and the
                                // title show the new state.
                                onBindView(null)
                            }, {
                                it.printStackTrace()
                                it.message?.let { myToast(it) }
                            })
                }
                R.id.btnMore -> deleteOrReportPost(this@SubCommentListActivity, bean.user_info.id,
                        bean.id, 2) {
                    changed = true
                    // After the parent comment is deleted or reported, the screen closes and
                    // changed tells the caller to reload.
                    finish()
                }
                R.id.ivImage -> {
                    val resources = bean.resources!!
                    // Opens the viewer on the first attachment, the only one the header shows.
                    ViewImageVideoUtil.view(mContext as Activity, resources, 0)
                }
            }
        }

        override fun onCreateView(parent: ViewGroup): View {
            // bind must run before cvImage is used. The image card is sized as a square half the
            // screen wide, so 1080 px gives 540 by 540.
            val view = inflater.inflate(R.layout.item_rv_comment, null)
            ButterKnife.bind(this, view)
            val params = cvImage.layoutParams
            params.width = DimenUtil.getScreenWidth(mContext) / 2
            params.height = params.width
            return view
        }

        override fun onBindView(headerView: View?) {
            // The screen title is rebuilt on each bind, so changes to the reply count show up here
            // too.
            title = "${parentBean.s_comment_num}条评论"
            ImageManager.loadCircleImage(parentBean.user_info.avatar, ivAvatar)
            tvName.text = parentBean.user_info.nickname
            tvTime.text = TimeUtil.long2Short(parentBean.created_at)
            tvContent.text = parentBean.content
            val resources = parentBean.resources
            val size = resources.size
            // With no attachments the card is hidden. With exactly one, the card is shown, and the
            // play icon is hidden only when the attachment type is 1.
            when (size) {
                0 -> cvImage.visibility = View.GONE
                1 -> {
                    cvImage.visibility = View.VISIBLE
                    val attachEntity = resources[0]
                    ivVideoPlay.visibility = if (attachEntity.type == 1) View.GONE else View.VISIBLE
                    ImageManager.load(attachEntity.image, ivImage)
                }
            }

            val num = parentBean.s_comment_num
            // A count of zero shows a text label instead of the number; the like counter below
            // works the same way.
            tvComment.text = if (num == 0) "评论" else num.toString()

            val likeDrawable = if (parentBean.is_praise) R.drawable.ic_post_like_checked
            else R.drawable.ic_post_like
            ViewUtil.setDrawableLeft(tvLike,
                    ResUtil.getDrawable(mContext, likeDrawable))
            val like = parentBean.praise
            tvLike.text = if (like == 0) "点赞" else like.toString()
        }
    }

    private fun uploadEnd() {
        dismissProgressDialog()
    }

    /**
     * Always false; the end of the list is signalled by stopMore in getData.
     */
    override fun hasNoMore(): Boolean = false

    override fun finish() {
        // RESULT_OK is set only when something changed, so the caller can skip reloading
        // otherwise.
        if (changed) setResult(android.app.Activity.RESULT_OK)
        super.finish()
    }
}
