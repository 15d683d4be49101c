/*
 * Binds one post record into a social feed row and handles the row's taps. setData stores the post
 * in mData and refreshes every view: the visibility chip, follow icon, content, distance, share
 * count, badge, pinned icon and topic chip. onClick reads that stored post, so taps do nothing
 * until a row has been bound. The isMine flag and the hasFollow field decide which controls appear
 * and what happens after a visibility change. edit and editPrivate are empty hooks that subclasses
 * fill in.
 */
package com.selvenor.petalarm.ui.social.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.OnClick

import com.umeng.analytics.MobclickAgent
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.TopicSquareActivity
import com.selvenor.petalarm.ui.social.toggleFollow

import java.text.DecimalFormat

import module.bean.PostBean
import module.common.dialog.BottomListDialog
import module.common.viewholder.ItemType
import module.ext.isSelf
import module.ext.myToast
import module.ext.rxDialog
import module.ext.ioScheduler
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.ResUtil
import module.util.TextUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.dialog.DialogUtil

open class FollowViewHolder : BaseFollowViewHolder {

    private val tvVisibility = itemView.findViewById<TextView>(R.id.tvVisibility)
    private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
    private val tvFollow: ImageView = itemView.findViewById(R.id.tvFollow)

    private val tvShare = itemView.findViewById<TextView>(R.id.tvShare)
    private val tvDistance = itemView.findViewById<TextView>(R.id.tvDistance)

    private val ivBadge = itemView.findViewById<ImageView>(R.id.ivBadge)
    private val ivTop = itemView.findViewById<ImageView>(R.id.ivTop)

    private val linTopic = itemView.findViewById<FrameLayout>(R.id.linTopic)
    private val ivTopic = itemView.findViewById<ImageView>(R.id.ivTopic)
    private val tvTopic = itemView.findViewById<TextView>(R.id.tvTopic)

    /**
     * Set once in the constructor. It shows the visibility chip, and it decides whether a
     * successful visibility change is applied locally or handed to editPrivate.
     */
    private val isMine: Boolean

    /**
     * Only setData reads this, so a change takes effect at the next bind. Setting it to false
     * hides the follow button for every post.
     */
    var hasFollow = true

    /**
     * @param isMine 是否是我的动态
     */
    constructor(parent: ViewGroup, isMine: Boolean = false)
        : super(parent, R.layout.item_rv_social_post2) {
        this.isMine = isMine
        tvVisibility.visibility = if (isMine) View.VISIBLE else View.GONE
    }

    @OnClick(R.id.tvFnName, R.id.tvFollow, R.id.linTopic, R.id.tvVisibility)
    fun onClick(view: View) {
        // Taps that arrive before the first setData are ignored.
        val data = mData ?: return
        when (view.id) {
            R.id.tvFollow -> {
                try {
                    // Analytics errors are swallowed so the follow toggle still runs.
                    MobclickAgent.onEventObject(context, "social_attend", mapOf("click" to 1))
                } catch (e: Exception) {
                }
                // Passes the current follow state; this method does not redraw tvFollow itself.
                toggleFollow(context, data.user_info.id, data.user_info.is_follow)
            }
            R.id.tvVisibility -> {
                // true once the post is older than 24 hours and can no longer be edited
                val canEdit = System.currentTimeMillis() - TimeUtil.string2Long("yyyy-MM-dd HH:mm:ss", data.info.created_at) > 24 * 60 * 60 * 1000
                val items = arrayListOf<String>()
                // The order of the items matters: index 0 is the visibility toggle and index 1 is
                // edit, matching the positions below.
                items.add(if (data.info.visibility == 0) "切换为私密" else "切换为公开")
                items.add(if (canEdit) "不可编辑" else "编辑")
                BottomListDialog(context, items).setOnItemClickListener { dialog, position ->
                    dialog.dismiss()
                    when (position) {
                        0 -> {
                            // 1 - visibility turns 0 into 1 and 1 into 0. The request runs on the
                            // io scheduler, maps errors, and shows a progress dialog while it
                            // waits.
                            getApi().postVisibility(data.info.id, 1 - data.info.visibility)
                                    .compose(ioScheduler())
                                    .compose(ErrorTransformer())
                                    .compose(rxDialog(context))
                                    .subscribe({
                                        "设置已生效".myToast()
                                        if (isMine) {
                                            // Mirrors the new server value locally, then rebinds
                                            // the row so the chip icon and text update.
                                            data.info.visibility = 1 - data.info.visibility
                                            setData(ItemType(1, data))
                                        } else {
                                            editPrivate()
                                        }
                                    }, {
                                        it.printStackTrace()
                                        // A toast appears only when the error has a message.
                                        it.message?.myToast()
                                    })
                        }
                        1 -> {
                            if (canEdit) {
                                // Posts past the 24-hour limit get an explanation instead of the
                                // editor.
                                DialogUtil.showMsgDialog(context, "您发布的动态已超过24小时，无法再编辑。", null, "我知道了", null)
                            } else {
                                edit()
                            }
                        }
                    }
                }.show()
            }
            R.id.linTopic -> {
                // Posts without topic info ignore the tap.
                data.topic_info?.let {
                    TopicSquareActivity.starts(context, it)
                }
            }
        }
    }

    /**
     * Runs when edit is chosen on a post under 24 hours old. It does nothing here.
     */
    open fun edit() {
    }

    /**
     * Runs after a successful visibility change on a row not created with isMine.
     */
    open fun editPrivate() {
    }

    override fun getImageLength(span: Int): Int {
        return when (span) {
            1 -> {
                // For span 1 the length is half of the screen width minus padding on both sides.
                // For example, 1080 px wide with 30 px padding gives (1080 - 60) / 2 = 510.
                val mSpace = ResUtil.getDimen(context, R.dimen.list_padding)
                (DimenUtil.getScreenWidth(context) - mSpace * 2) / 2
            }
            else -> super.getImageLength(span)
        }
    }

    override fun setData(data: ItemType) {
        super.setData(data)
        // data.data must be a PostBean, or the cast throws ClassCastException.
        mData = data.data as PostBean

        tvVisibility.apply {
            // Visibility 0 means public; any other value shows the private icon and text.
            val isPublic = 0 == mData?.info?.visibility
            ViewUtil.setDrawableLeft(this, ResUtil.getDrawable(context,
                    if (isPublic) R.drawable.ic_post_visibility_public else R.drawable.ic_post_visibility_private))
            text = if (isPublic) "公开" else "私密"
        }

        // The button is hidden for the viewer's own posts. The !! throws if user_info or its id is
        // null.
        tvFollow.visibility = if (hasFollow && !isSelf(mData?.user_info?.id!!)) View.VISIBLE else View.GONE
        val isFollow = mData?.user_info?.is_follow!!
        tvFollow.setImageResource(if (isFollow) R.drawable.ic_post_social_followed else R.drawable.ic_post_social_not_followed)
        tvContent.text = mData?.info?.content
        // Distance is divided by 1000 and shown with one decimal. For example, 1234.0 gives
        // "1.2km".
        tvDistance.text = DecimalFormat("0.0").format(mData?.info?.distance?.div(1000)) + "km"
        // Only an exact 0.0 hides the distance.
        if (mData?.info?.distance == 0.0) {
            tvDistance.visibility = View.GONE
        } else {
            tvDistance.visibility = View.VISIBLE
        }

        mData?.info?.shared_num.let {
            // A share count of 0 shows the label text instead of the number.
            tvShare.text = if (0 == it) "转发" else it.toString()
        }

        // The badge is hidden only when user info is present and its level is 0.
        ivBadge.visibility = if (null != mData?.user_info && 0 == mData?.user_info?.level) View.GONE else View.VISIBLE
        ivTop.visibility = if (null != mData?.info && 1 == mData?.info?.is_top) View.VISIBLE else View.GONE

        // Rows are reused, so the chip is reset to hidden before a post with a topic shows it
        // again.
        linTopic.visibility = View.GONE
        mData?.topic_info?.let {
            // A topic with an empty name keeps its space but is not drawn.
            linTopic.visibility = if (mData?.topic_info?.name.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            tvTopic.text = mData?.topic_info?.name
            // An empty color falls back to a fixed blue. A malformed color string makes parseColor
            // throw IllegalArgumentException.
            tvTopic.setTextColor(Color.parseColor(if (TextUtil.isEmpty(it.color)) "#5fb6ff" else it.color))
            if (TextUtil.isEmpty(it.icon)) {
                ivTopic.setImageResource(R.drawable.ic_post_sign)
            } else {
                ImageManager.load(it.icon, ivTopic)
            }
        }
    }
}
