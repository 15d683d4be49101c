/*
 * Binds a PostBean to a social feed row and handles taps on its visibility label, follow icon and
 * topic. setData first runs the base class binding, then fills the views looked up once in the
 * constructor; onClick works on the same mData that binding used. The visibility menu sends
 * network requests whose results come back either through setData, when isMine, or through the
 * open hooks edit, editPrivate and deletePosition. Those hooks are empty here, so subclasses
 * supply the list-level effects.
 */
package com.selvenor.petalarm.ui.social.holder

import android.content.Context
import android.content.DialogInterface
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
import module.ext.isSelf
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.ResUtil
import module.util.TextUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.dialog.DialogUtil

/**
 * 动态列表条目类
 */
open class PostViewHolder(
        parent: ViewGroup,
        private val isMine: Boolean = false
) : BasePostViewHolder(parent, R.layout.item_rv_social_post3) {

    private val tvVisibility= itemView.findViewById<TextView>(R.id.tvVisibility)
    private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
    private val tvFollow = itemView.findViewById<ImageView>(R.id.tvFollow)
    private val tvShare = itemView.findViewById<TextView>(R.id.tvShare)
    private val tvDistance = itemView.findViewById<TextView>(R.id.tvDistance)
    private val ivBadge = itemView.findViewById<ImageView>(R.id.ivBadge)
    private val ivTop = itemView.findViewById<ImageView>(R.id.ivTop)
    private val ivCard = itemView.findViewById<ImageView>(R.id.ivCard)
    val ivPendants = itemView.findViewById<ImageView>(R.id.ivPendants)
    private val linTopic = itemView.findViewById<FrameLayout>(R.id.linTopic)
    private val ivTopic = itemView.findViewById<ImageView>(R.id.ivTopic)
    private val tvTopic = itemView.findViewById<TextView>(R.id.tvTopic)
    /**
     * Flag that decides whether tvFollow and ivShield may show at all; setData has a local of the
     * same name holding the author's follow status, so the flag is read there as this.hasFollow.
     */
    var hasFollow = true

    init {
        // Only holds until the first bind, because setData sets this view again from whether the
        // post author is the current user.
        this.tvVisibility.visibility = if (isMine) View.VISIBLE else View.GONE
    }

    @OnClick(R.id.tvVisibility, R.id.tvFollow, R.id.linTopic, R.id.linContainer)
    fun onClick(view: View) {
        // With no post bound, the whole menu and follow handling does nothing.
        mData?.let {
            when (view.id) {
                R.id.tvFollow -> {
                    try {
                        // An analytics failure is swallowed so the follow toggle below still runs.
                        MobclickAgent.onEventObject(context, "social_attend", mapOf("click" to 1))
                    } catch (e: Exception) {
                    }
                    toggleFollow(context, it.user_info.id, it.user_info.isIs_follow)
                }
                R.id.tvVisibility -> {
                    // True once more than 86,400,000 ms (24 h) have passed since created_at,
                    // parsed with the given pattern; a post created 25 hours ago gives true.
                    val overDay = System.currentTimeMillis() - TimeUtil.string2Long("yyyy-MM-dd HH:mm:ss", it.info.created_at) > 86_400_000
                    val data = mutableListOf<String>()
                    // Menu order is fixed: index 0 toggles visibility, 1 edits, and 2 deletes only
                    // when the author is the current user; the position switch below relies on
                    // this order.
                    data.add(if (it.info.visibility == 0) "切换为私密" else "切换为公开")
                    data.add(if (overDay) "不可编辑" else "编辑")
                    if (isSelf(it.user_info.id))
                        data.add("删除")
                    BottomListDialog(context, data)
                            .setOnItemClickListener { dialog, position ->
                                dialog.dismiss()
                                when (position) {
                                    0 -> {
                                        // Sends the opposite value, so 0 becomes 1 and 1 becomes
                                        // 0; this only flips cleanly for those two values.
                                        getApi().postVisibility(it.info.id, 1 - it.info.visibility)
                                                .compose(ioScheduler()).compose(ErrorTransformer())
                                                .compose(rxDialog(this.context!!))
                                                .subscribe({ _ ->
                                                    myToast("设置已生效")
                                                    // Local state changes only after the server reports
                                                    // success; an own-list row rebinds itself, while
                                                    // other lists hand off to editPrivate.
                                                    if (isMine) {
                                                        it.info.visibility = 1 - it.info.visibility
                                                        setData(it)
                                                    } else {
                                                        editPrivate()
                                                    }
                                                }, { e ->
                                                    e.printStackTrace()
                                                    e.message?.let { msg -> myToast(msg) }
                                                })
                                    }
                                    1 -> {
                                        // The item still reacts when it reads "不可编辑", but only
                                        // shows the 24-hour notice instead of calling edit.
                                        if (overDay) {
                                            DialogUtil.showMsgDialog(context!!, "您发布的动态已超过24小时，无法再编辑。", null, "我知道了", null)
                                        } else
                                            edit()
                                    }
                                    2 -> {
                                        DialogUtil.showMsgDialog(context!!, "确定删除吗？", "我再想想", "确定", DialogInterface.OnClickListener { dialog1, i ->
                                            dialog1.dismiss()
                                            // The dialog is closed on either button, and the
                                            // delete request is sent only when the listener
                                            // receives 1.
                                            if (i == 1)
                                                getApi().postDelete(it.info.id)
                                                        .compose(ioScheduler())
                                                        .compose(ErrorTransformer())
                                                        .compose(rxDialog(this.context!!, "删除中..."))
                                                        .subscribe({
                                                            myToast("已删除")
                                                            // Passes the row's dataPosition as it is when the
                                                            // request succeeds, not when the menu was opened.
                                                            deletePosition(dataPosition)
                                                        }, { e ->
                                                            e.printStackTrace()
                                                            e.message?.let { myToast(it) }
                                                        })
                                        })
                                    }
                                }
                            }
                            .show()
                }
                else -> {}
            }
        }
        // Second pass over mData for topic taps; the return leaves onClick when there is no
        // topic_info, which happens after the first block has already run.
        mData?.let {
            if (it.topic_info == null)
                return
            when (view.id) {
                R.id.linTopic -> TopicSquareActivity.starts(context, it.topic_info)
            }
        }
    }

    /**
     * A single-column image takes half of the screen width less both list paddings; for example, a
     * 1080 px screen with 16 px padding gives (1080 - 32) / 2 = 524 px.
     */
    override fun getImageLength(span: Int): Int {
        return if (span == 1) {
            (DimenUtil.getScreenWidth(context) - ResUtil.getDimen(context, R.dimen.list_padding) * 2) / 2
        } else
            super.getImageLength(span)
    }


    override fun setData(data: PostBean) {
        // Base binding runs first, so the settings below override anything it sets on shared
        // views.
        super.setData(data)
        tvVisibility.visibility = if (isSelf(data.user_info.id)) View.VISIBLE else View.GONE
        // Only 0 counts as public; any other value shows the private icon and text.
        val isPublic = 0 == data.info.visibility
        ViewUtil.setDrawableLeft(tvVisibility,
                ResUtil.getDrawable(tvVisibility.context,
                        if (isPublic) R.drawable.ic_post_visibility_public else R.drawable.ic_post_visibility_private))
        tvVisibility.text = if (isPublic) "公开" else "私密"
        //关注
        val hasFollow = data.user_info.isIs_follow
        // Hidden for the user's own posts, whatever the follow status is.
        tvFollow.visibility = if (this.hasFollow && !isSelf(data.user_info.id)) View.VISIBLE else View.GONE
        // The icon follows the author's follow status, even when the view is hidden.
        tvFollow.setImageResource(if (hasFollow) R.drawable.ic_post_social_followed else R.drawable.ic_post_social_not_followed)
        ivShield.visibility = if (this.hasFollow && !isSelf(data.user_info.id)) View.VISIBLE else View.GONE
        ImageManager.loadNormal(data.user_info.card, ivCard)
        if (data.user_info.pendant != null) {
            ivPendants.visibility = View.VISIBLE
            ImageManager.loadCircleImage(data.user_info.pendant, ivPendants)
        } else {
            ivPendants.visibility = View.GONE
        }

        tvContent.text = data.info.content
        val df = DecimalFormat("0.0")
        // Distances below 1 show as "<1km", and others are given one decimal, so 2.36 becomes
        // "2.4km".
        tvDistance.text = (if (data.info.distance < 1) "<1" else df.format(data.info.distance)) + "km"
        // Zero hides the label, so "<1km" is shown only for values between 0 and 1 or for negative
        // values.
        tvDistance.visibility = if (data.info.distance == 0.0) View.GONE else View.VISIBLE
        val shareNum = data.info.shared_num
        // Zero shares shows the word label instead of a count.
        tvShare.text = if (shareNum == 0) "转发" else shareNum.toString()
        ivBadge.visibility = if (data.user_info.level == 0) View.GONE else View.VISIBLE
        ivTop.visibility = if (data.info.is_top == 1) View.VISIBLE else View.GONE
        // Reset before the topic check, so a reused row for a post with no topic does not keep the
        // previous post's topic.
        linTopic.visibility = View.GONE
        data.topic_info?.run {
            // A null or empty topic name hides the topic strip, although its text and icon are
            // still set.
            linTopic.visibility = if (this.name?.isNotEmpty() == true) View.VISIBLE else View.GONE
            tvTopic.text = data.topic_info.name
            // Falls back to a fixed blue when no color is given; Color.parseColor throws on a
            // malformed color string.
            tvTopic.setTextColor(Color.parseColor(if (TextUtil.isEmpty(this.color)) "#5fb6ff" else this.color))
            if (TextUtil.isEmpty(this.icon))
                ivTopic.setImageResource(R.drawable.ic_post_sign)
            else
                ImageManager.load(this.icon, ivTopic)
        }
    }

    /**
     * Empty hook called from the edit menu item when the post is still under 24 hours old.
     */
    open fun edit() {
    }

    /**
     * Empty hook called after a successful visibility change when the holder is not in an own-post
     * list.
     */
    open fun editPrivate() {
    }

    /**
     * Empty hook called after a successful delete, with the row's data position.
     */
    open fun deletePosition(position: Int) {}
}
