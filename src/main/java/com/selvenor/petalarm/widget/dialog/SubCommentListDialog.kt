/*
 * Shows the replies under one comment as a bottom dialog. A header row renders the parent comment
 * (parentBean) with its media, reply count and like state, and the list below it holds the
 * sub-comments loaded from the API. Construction inflates and binds the layout, builds the
 * adapter, adds the header and starts the first load, so the lateinit views must be bound before
 * anything touches them. Posting a reply, liking, or deleting a reply changes counters on
 * parentBean directly, and the header reads them back each time it is bound. Replies go to
 * classesCommentAdd when post_type is 3 and to commentAdd otherwise.
 */
package com.selvenor.petalarm.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.ViewImageVideoUtil
import com.selvenor.petalarm.ui.social.deleteOrReportPost
import com.selvenor.petalarm.ui.social.dialog.InputTextImageDialog
import com.selvenor.petalarm.ui.user.UserProfileActivity

import module.bean.CommentBean
import module.bean.PetBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.isSelf
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.ResUtil
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogWrapper

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Des: 二级评论列表
 */
class SubCommentListDialog(val context: Context, val parentBean: CommentBean, val postId: Int, val post_type: Int) : DialogWrapper(context) {

    /**
     * Id of the last loaded reply; 0 means nothing is loaded yet or a refresh is pending, which
     * getData uses to choose between replacing and appending rows.
     */
    private var lastId = 0

    /**
     * Assigned in init after the views are bound; ListViewHolder and HeaderView read items through
     * it.
     */
    var listAdapter: RecyclerArrayAdapter<CommentBean>

    @BindView(R.id.mainLayout)
    lateinit var mainLayout: LinearLayout

    @BindView(R.id.rvList)
    lateinit var rvList: EasyRecyclerView

    var listener: DialogInterface.OnClickListener? = null
    fun setOnClickListener(l: DialogInterface.OnClickListener) {
        listener = l
    }

    lateinit var itemListener: ((PetBean) -> Unit)

    fun setListener(eisner: (PetBean) -> Unit) {
        this.itemListener = eisner
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_sub_comment_list, null)
        // Must run before rvList is used below: rvList and mainLayout are lateinit and get their
        // values only here, so touching them earlier throws UninitializedPropertyAccessException.
        ButterKnife.bind(this, view)
        // The wrapper gets the inflated view, a width factor of 1f, bottom gravity and the
        // dialog_anim_bottom style.
        contentView(view).width(1f).gravity(Gravity.BOTTOM).animations(R.style.dialog_anim_bottom)

        listAdapter = object : RecyclerArrayAdapter<CommentBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CommentBean> {
                return ListViewHolder(parent)
            }
        }

        rvList.apply {
            setLayoutManager(LinearLayoutManager(context))
            addItemDecoration(LinearItemDecoration().lineWidthH(dp2px(20f)).showEnd(true))
            adapter = listAdapter
        }

        // The header is added before the first load, so it is in place when rows arrive; as an
        // inner class it reads parentBean from this dialog.
        listAdapter.addHeader(HeaderView())

        getData(true)
    }

    /**
     * A refresh (isRefresh true) resets lastId so the success handler clears old rows; with
     * isRefresh false and rows already loaded, new rows are appended after them.
     */
    fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = 0
        }

        getApi().subCommentList(parentBean.id, 0)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe({
                // Example: after a refresh lastId is 0, so a response with replies of ids 7 and 9
                // replaces the list and leaves lastId at 9.
                if (lastId == 0) {
                    listAdapter.clear()
                }

                // A null or empty response adds nothing and leaves lastId unchanged; after a
                // refresh that leaves an empty list with lastId still 0.
                if (it != null && it.isNotEmpty()) {
                    listAdapter.addAll(it)
                    lastId = listAdapter.getItem(listAdapter.count - 1).id
                }

                listAdapter.notifyDataSetChanged()
            }, {
                // On failure the message, if any, is toasted and the adapter's load-more state is
                // paused; rows already shown stay.
                it.printStackTrace()
                it.message?.apply {
                    myToast(this)
                }
                listAdapter.pauseMore()
            })
    }

    @OnClick(R.id.ivBtnMore, R.id.ivBtnBack, R.id.cvInput)
    fun onClick(view: View) {
        // Handles the dialog's own controls bound through @OnClick. The input card opens a reply
        // to the parent comment itself, with no to_user_id.
        when (view.id) {
            R.id.cvInput -> {
                showCommentDialog(null)
            }
            R.id.ivBtnBack -> this.dismiss()
            R.id.ivBtnMore -> {
                // Passes the parent comment's author id and id with type 2 and an empty callback,
                // so nothing in this dialog changes afterwards.
                deleteOrReportPost(this.context, parentBean.user_info.id, parentBean.id, 2) {
                }

            }
        }
    }

    /**
     * bean is null for a reply to the parent comment, or a sub-comment when replying to that
     * reply's author.
     */
    private fun showCommentDialog(bean: CommentBean?) {
        // The cast requires the dialog's context to be an Activity; any other Context throws
        // ClassCastException here.
        val dialog = InputTextImageDialog(this.context as Activity)
        // Hides the input dialog's image view, so only text is offered.
        dialog.ivImage.visibility = View.GONE
        // The title reads 回复 (reply) alone, or 回复： followed by the target's nickname.
        dialog.tvTitle.text = if (bean == null) "回复" else "回复：" + bean.user_info.nickname
        dialog.okCallback = { input, image ->
            if (post_type == 3) {
                getApi()
                    .classesCommentAdd(
                        this.postId,
                        input,
                        "[]",
                        linkedMapOf<String, String>().apply {
                            // p_comment_id ties the reply to the parent comment; to_user_id is
                            // added only when replying to a specific sub-comment.
                            put("p_comment_id", parentBean.id.toString())
                            if (bean != null) {
                                put("to_user_id", bean.user_info.id.toString())
                            }
                        }
                    )
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(this.context, "提交中..."))
                    .subscribe({
                        dialog.dismiss()
                        // The count is kept on parentBean, so the header, which reads
                        // s_comment_num when bound, shows the new total without another request.
                        parentBean.s_comment_num += 1

                        // Reloads the list from the start so that the new reply shows up.
                        getData(true)
                        myToast("评论已发布")
                    }, {
                        it.printStackTrace()
                        it.message?.apply {
                            myToast(this)
                        }
                    })
            }else{
                getApi()
                    .commentAdd(
                        this.postId,
                        input,
                        "[]",
                        linkedMapOf<String, String>().apply {
                            put("p_comment_id", parentBean.id.toString())
                            if (bean != null) {
                                put("to_user_id", bean.user_info.id.toString())
                            }
                        }
                    )
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(this.context, "提交中..."))
                    .subscribe({
                        dialog.dismiss()
                        parentBean.s_comment_num += 1

                        getData(true)
                        myToast("评论已发布")
                    }, {
                        it.printStackTrace()
                        it.message?.apply {
                            myToast(this)
                        }
                    })
            }
        }
        dialog.show()
    }

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<CommentBean>(parent, R.layout.item_rv_sub_comment) {

        val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)!!
        val tvName = itemView.findViewById<TextView>(R.id.tvName)!!
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)!!

        private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)!!

        init {
            // Binds the @OnClick handler below to ivAvatar and btnMore; the views themselves are
            // already looked up above.
            ButterKnife.bind(this, itemView)

            // Tapping a row opens a reply to someone else's comment, but for the user's own
            // comment (isSelf) it opens deleteOrReportPost instead.
            itemView.setOnClickListener {
                val item = listAdapter.getItem(dataPosition)
                if (!item.user_info.id.isSelf()) {
                    showCommentDialog(item)

                } else {
                    deleteOrReportPost(this.context, item.user_info.id, item.id, 2) {
                        // The callback lowers the parent's reply count and removes the row at
                        // dataPosition as read when the callback runs.
                        parentBean.s_comment_num -= 1

                        listAdapter.remove(dataPosition)
                        listAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        @OnClick(R.id.ivAvatar, R.id.btnMore)
        fun onClick(view: View) {
            val item = listAdapter.getItem(dataPosition)

            when (view.id) {
                R.id.ivAvatar -> {
                    // Opens the author's profile, passing the user id under key_user_id.
                    AnkoInternals.internalStartActivity(context, UserProfileActivity::class.java, arrayOf("key_user_id" to item.user_info.id))
                }

                R.id.btnMore -> {
                    // Same delete-or-report path as a tap on one's own row, but offered here for
                    // any reply.
                    deleteOrReportPost(this.context, item.user_info.id, item.id, 2) {
                        parentBean.s_comment_num -= 1

                        listAdapter.remove(dataPosition)
                        listAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        /**
         * The lines above tolerate a null data, but data!! below throws for one.
         */
        override fun setData(data: CommentBean?) {
            ImageManager.loadCircleImage(data?.user_info?.avatar, ivAvatar)
            tvName.text = data?.user_info?.nickname
            tvTime.text = TimeUtil.long2Short(data?.created_at)

            // A positive to_user_id marks a reply to another reply. The text becomes 回复 plus that
            // user's nickname, a colon and the content, with the nickname passed to
            // SpannableStringUtil.foregroundColor with #2D9AFF. Otherwise the content is shown as
            // it is. Example: nickname X and content hi give 回复X: hi.
            val content: CharSequence? = if (data!!.to_user_id > 0) {
                val killContent = data.to_user_info.nickname.toString()
                SpannableString("回复$killContent: ${data.content}").apply {
                    SpannableStringUtil.foregroundColor(this, killContent, Color.parseColor("#2D9AFF"))
                }
            } else {
                data.content
            }

            tvContent.text = content
        }
    }

    /**
     * Header row showing the parent comment. It reads parentBean on every bind, so callers change
     * parentBean and rebind rather than setting the views directly.
     */
    inner class HeaderView : RecyclerArrayAdapter.ItemView {
        @BindView(R.id.ivAvatar)
        lateinit var ivAvatar: ImageView

        @BindView(R.id.tvName)
        lateinit var tvName: TextView

        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView

        @BindView(R.id.cvImage)
        lateinit var cvImage: CardView

        @BindView(R.id.ivImage)
        lateinit var ivImage: ImageView

        @BindView(R.id.ivVideoPlay)
        lateinit var ivVideoPlay: ImageView

        @BindView(R.id.tvContent)
        lateinit var tvContent: TextView

        @BindView(R.id.tvComment)
        lateinit var tvComment: TextView

        @BindView(R.id.tvLike)
        lateinit var tvLike: TextView

        /**
         * Dispatches the header's five clickable views by id, as wired in
         * SubCommentListDialog$HeaderView_ViewBinding.
         */
        @OnClick(R.id.btnComment, R.id.btnMore, R.id.ivImage, R.id.btnLike, R.id.ivAvatar)
        fun onClick(view: View) {
            val parentBean = parentBean

            when (view.id) {
                R.id.btnComment -> {
                    showCommentDialog(null)
                }

                R.id.btnLike -> {
                    getApi().commentLike(parentBean.id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(context))
                        .subscribe({
                            // The like state comes from the response (1 means liked). The praise
                            // count moves by one when the state changes.
                            val praised = it.is_praise == 1
                            // Example: not liked with praise 4 and a response of is_praise 1 gives
                            // praise 5 and liked; a response matching the current state leaves
                            // praise unchanged.
                            if (praised != parentBean.isIs_praise) parentBean.praise += if (praised) 1 else -1
                            parentBean.isIs_praise = praised

                            myToast(if (parentBean.isIs_praise) "已赞" else "点赞已取消")

                            // Rebinds the header in place so the count and like icon show the new
                            // values; onBindView does not use its argument.
                            onBindView(null)
                        }, {
                            it.printStackTrace()
                            it.message?.apply {
                                myToast(this)
                            }
                        })
                }

                R.id.btnMore -> {
                    deleteOrReportPost(this@SubCommentListDialog.context, parentBean.user_info.id, parentBean.id, 2) {
                    }
                }

                R.id.ivImage -> {
                    // Opens the parent's resources starting at index 0; this also requires the
                    // context to be an Activity.
                    ViewImageVideoUtil.view(context as Activity, parentBean.resources, 0)
                }

                R.id.ivAvatar -> {
                    AnkoInternals.internalStartActivity(context, UserProfileActivity::class.java, arrayOf("key_user_id" to parentBean.user_info.id))
                }
            }
        }

        override fun onCreateView(parent: ViewGroup): View {
            // Inflated without a parent, then bound so the lateinit fields are set before
            // onBindView runs.
            val view = LayoutInflater.from(context).inflate(R.layout.item_rv_comment, null)
            ButterKnife.bind(this, view)

            val layoutParams = cvImage.layoutParams
            // cvImage becomes a square half the screen width; on a 1080-pixel-wide screen it is
            // 540 by 540.
            layoutParams.width = DimenUtil.getScreenWidth(context) / 2
            layoutParams.height = layoutParams.width

            return view
        }

        @SuppressLint("SetTextI18n")
        override fun onBindView(headerView: View?) {
            val parentBean = parentBean

            ImageManager.loadCircleImage(parentBean.user_info.avatar, ivAvatar)
            tvName.text = parentBean.user_info.nickname
            tvTime.text = TimeUtil.long2Short(parentBean.created_at)
            tvContent.text = parentBean.content

            // Only 0 and 1 resources have a branch. None hides the card and one shows its
            // thumbnail. Two or more leave the card's visibility as it was.
            when (parentBean.resources.size) {
                0 -> {
                    cvImage.visibility = View.GONE
                }

                1 -> {
                    cvImage.visibility = View.VISIBLE

                    val bean = parentBean.resources[0]
                    // Resource type 1 hides the play icon; any other type shows it over the
                    // thumbnail.
                    ivVideoPlay.visibility = if (bean.type == 1) View.GONE else View.VISIBLE
                    ImageManager.load(bean.thum_image, ivImage)
                }
            }

            var content = parentBean.s_comment_num.toString()
            // A zero count shows the label 评论 (comment) instead of 0; likewise 点赞 (like) for zero
            // likes below.
            if (content == "0") content = "评论"
            tvComment.text = content

            // The like icon follows isIs_praise, which the btnLike handler updates before
            // rebinding.
            ViewUtil.setDrawableLeft(tvLike, ResUtil.getDrawable(this@SubCommentListDialog.context,
                if (parentBean.isIs_praise) R.drawable.ic_post_like_checked else R.drawable.ic_post_like))

            content = parentBean.praise.toString()
            if (content == "0") content = "点赞"
            tvLike.text = content
        }
    }
}
