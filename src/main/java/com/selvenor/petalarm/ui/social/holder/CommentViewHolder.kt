/*
 * Binds one comment row in a list: avatar, name, trimmed timestamp, the first attached media
 * thumbnail, the text, up to two reply previews with a "more" link, and the reply and like counts.
 * setData stores the bean in mData, and every click handler reads it from there, so clicks before
 * the first bind do nothing. Opening the reply thread, the more menu and replying are left to
 * subclasses through three abstract hooks. Liking calls the comment-like API, updates the same
 * bean's flag and count in place on success, then rebinds the row.
 */
package com.selvenor.petalarm.ui.social.holder

import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.ViewImageVideoUtil
import com.selvenor.petalarm.ui.user.UserProfileActivity

import module.bean.CommentBean
import module.bean.CommentPPraiseBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.ResUtil
import module.util.SpannableStringUtil
import module.util.ViewUtil
import module.util.image.ImageManager

import org.jetbrains.anko.startActivity

/**
 * 评论列表item
 */
abstract class CommentViewHolder(parent: ViewGroup?) : BaseViewHolder<CommentBean>(parent, R.layout.item_rv_comment) {
    val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    val tvName: TextView = itemView.findViewById(R.id.tvName)
    val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    private val cvImage: View = itemView.findViewById(R.id.cvImage)
    private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
    private val ivVideoPlay: ImageView = itemView.findViewById(R.id.ivVideoPlay)
    private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
    private val llSubComment: View = itemView.findViewById(R.id.llSubComment)
    private val tvSubComment0: TextView = itemView.findViewById(R.id.tvSubComment0)
    private val tvSubComment1: TextView = itemView.findViewById(R.id.tvSubComment1)
    private val tvSubCommentMore: TextView = itemView.findViewById(R.id.tvSubCommentMore)
    private val tvComment: TextView = itemView.findViewById(R.id.tvComment)
    private val tvLike: TextView = itemView.findViewById(R.id.tvLike)
    /**
     * Read once in init and used by getSubComment to tint the content part of each reply preview.
     */
    private val subCommentColor: Int

    /**
     * Null until setData runs; both the row click and onClick return early while it is null.
     */
    private var mData: CommentBean? = null

    init {
        // Wires the @OnClick method below to the listed view ids; the views themselves are already
        // found with findViewById above.
        ButterKnife.bind(this, itemView)
        subCommentColor = ResUtil.getColor(context, R.color.color_666666)
        // A tap on the row outside the listed buttons also opens the reply thread.
        itemView.setOnClickListener {
            mData?.let { toSubComment(it) }
        }
    }

    @OnClick(R.id.ivAvatar, R.id.btnMore, R.id.ivImage, R.id.btnComment, R.id.btnLike, R.id.llSubComment)
    fun onClick(view: View) {
        val data = mData ?: return
        when (view.id) {
            R.id.ivAvatar -> context.startActivity<UserProfileActivity>("key_user_id" to data.user_info.id)
            R.id.btnMore -> onMore(data)
            // Opens the viewer at index 0, matching the single thumbnail that setData shows.
            R.id.ivImage -> ViewImageVideoUtil.view(context, data.resources, 0)
            R.id.btnComment -> onComment(data)
            R.id.llSubComment -> toSubComment(data)
            R.id.btnLike -> {
                getApi().commentLike(data.id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer<CommentPPraiseBean>())
                        .compose(rxDialog<CommentPPraiseBean>(context))
                        .subscribe({ bean ->
                            val wasPraised = data.isIs_praise
                            // A server is_praise of 1 means liked; any other value means not
                            // liked. The count moves only when the flag actually flips, so a reply
                            // that repeats the current state leaves praise alone; for example,
                            // unliked with praise 5 and a reply of 1 gives liked with praise 6.
                            data.isIs_praise = bean.is_praise == 1
                            if (data.isIs_praise != wasPraised) {
                                data.praise += if (data.isIs_praise) 1 else -1
                            }
                            "${if (data.isIs_praise) "已赞" else "点赞已取消"}".myToast()
                            // isIs_praise and the praise count change here, so rebinding refreshes
                            // both the like icon and the praise count text.
                            setData(data)
                        }, { t ->
                            t.printStackTrace()
                            // Failures with a null message show no toast.
                            t.message?.myToast()
                        })
            }
        }
    }

    override fun setData(data: CommentBean) {
        mData = data
        ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
        tvName.text = data.user_info.nickname
        // A 19-character value, shaped like "yyyy-MM-dd HH:mm:ss", keeps its first 11 characters:
        // the date plus the separating space. Any other length is shown as is, and a null value
        // leaves the text null.
        tvTime.text = data.created_at?.run {
            if (length == 19) {
                substring(0, 11)
            } else {
                data.created_at
            }
        }
        tvContent.text = data.content
        data.resources.run {
            if (isEmpty()) {
                cvImage.visibility = View.GONE
            } else {
                cvImage.visibility = View.VISIBLE
                get(0).run {
                    // Type 1 hides the play overlay; every other type shows it.
                    ivVideoPlay.visibility = if (type == 1) View.GONE else View.VISIBLE
                    ImageManager.load(thum_image, ivImage)
                }
            }
        }
        val subCommentNum = data.s_comment_num
        // The branch follows s_comment_num, not the size of s_comments. If the list holds fewer
        // entries than are read, the exception is caught and that TextView keeps whatever text it
        // had before.
        when (subCommentNum) {
            0 -> {
                llSubComment.visibility = View.GONE
            }
            1 -> {
                try {
                    tvSubComment0.text = getSubComment(data.s_comments[0])
                } catch (e: Exception) {
                }
                llSubComment.visibility = View.VISIBLE
                tvSubComment1.visibility = View.GONE
                tvSubCommentMore.visibility = View.GONE
            }
            else -> {
                try {
                    tvSubComment0.text = getSubComment(data.s_comments[0])
                    tvSubComment1.text = getSubComment(data.s_comments[1])
                } catch (e: Exception) {
                }
                llSubComment.visibility = View.VISIBLE
                tvSubComment1.visibility = View.VISIBLE
                if (subCommentNum == 2) {
                    tvSubCommentMore.visibility = View.GONE
                } else {
                    tvSubCommentMore.visibility = View.VISIBLE
                    // For example, 5 replies show two previews plus the link "查看5条评论".
                    tvSubCommentMore.text = "查看${subCommentNum}条评论"
                }
            }
        }
        // Zero shows the placeholder label instead of a number; tvLike below does the same for
        // praise.
        tvComment.text = "${if (data.s_comment_num == 0) "评论" else data.s_comment_num.toString()}"
        ViewUtil.setDrawableLeft(tvLike, ResUtil.getDrawable(context, if (data.isIs_praise) R.drawable.ic_post_like_checked else R.drawable.ic_post_like))
        tvLike.text = "${if (data.praise == 0) "点赞" else data.praise.toString()}"
    }

    private fun getSubComment(bean: CommentBean): CharSequence {
        val name = bean.user_info.nickname
        val content = bean.content
        // Uses a full-width colon. Only the content is passed to SpannableStringUtil for
        // colouring, so the name keeps the default colour.
        val temp = "$name：$content"
        val str = SpannableString(temp)
        SpannableStringUtil.foregroundColor(str, content, subCommentColor)
        return str
    }

    abstract fun toSubComment(data: CommentBean)
    abstract fun onMore(data: CommentBean)
    /**
     * to_user_id defaults to 0, and onClick calls this hook without it.
     */
    abstract fun onComment(data: CommentBean, to_user_id: Int = 0)
}
