/*
 * Binds a social feed post into a list row and adds, on top of BasePostViewHolder, a visibility
 * menu for the author, a follow button, distance, share count, badge, pin mark, topic tag and
 * pendant image. setData writes these views from a PostBean. onClick reads the bound mData back,
 * so a click acts on whatever post was bound last. The visibility menu chains a bottom list,
 * network calls and confirm dialogs, then passes results to the hooks edit, editPrivate and
 * deletePosition. Those hooks are empty here and left for subclasses to override.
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
import module.ext.isSelf
import module.ext.ioScheduler
import module.ext.rxDialog
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.ResUtil
import module.util.TextUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.dialog.DialogUtil

/** 带有关注、类型、置顶、话题等功能   带有小徽章 */
open class PostViewHolderNew(parent: ViewGroup, private val isMine: Boolean = false) : BasePostViewHolder(parent, R.layout.item_rv_social_post2) {
    private val tvVisibility: TextView = itemView.findViewById(R.id.tvVisibility)
    private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
    private val tvFollow: ImageView = itemView.findViewById(R.id.tvFollow)
    private val tvShare: TextView = itemView.findViewById(R.id.tvShare)
    private val tvDistance: TextView = itemView.findViewById(R.id.tvDistance)
    private val ivBadge: ImageView = itemView.findViewById(R.id.ivBadge)
    private val ivTop: ImageView = itemView.findViewById(R.id.ivTop)
    val ivPendants: ImageView = itemView.findViewById(R.id.ivPendants)
    private val linTopic: FrameLayout = itemView.findViewById(R.id.linTopic)
    private val ivTopic: ImageView = itemView.findViewById(R.id.ivTopic)
    private val tvTopic: TextView = itemView.findViewById(R.id.tvTopic)

    /**是否显示关注按钮*/
    var hasFollow = true

    init {
        // This is only the starting state: setData later resets it from whether the post's author
        // is the current user, not from isMine.
        tvVisibility.visibility = if (isMine) View.VISIBLE else View.GONE
    }

    /**
     * For a single-image layout (span 1), the image is half the row width inside the list padding;
     * e.g. a 1080 px screen with 30 px padding gives (1080 - 60) / 2 = 510 px. Other spans use the
     * base sizing.
     */
    override fun getImageLength(span: Int): Int {
        if (span == 1) {
            val padding = ResUtil.getDimen(context, R.dimen.list_padding)
            val max = DimenUtil.getScreenWidth(context) - padding * 2
            return max / 2
        } else {
            return super.getImageLength(span)
        }
    }

    @OnClick(R.id.tvContent, R.id.tvFollow, R.id.linTopic, R.id.tvVisibility)
    fun onClick(v: View) {
        // Clicks that arrive before any post is bound are ignored.
        val data = mData ?: return
        when (v.id) {
            R.id.tvVisibility -> {
                // Gives the post's age in milliseconds, parsed from its created_at string in the
                // yyyy-MM-dd HH:mm:ss form.
                var time = System.currentTimeMillis()-TimeUtil.string2Long("yyyy-MM-dd HH:mm:ss", data.info.created_at)
                // Editing is allowed up to 86,400,000 ms (24 hours) after posting; a post exactly
                // 24 hours old still counts as editable.
                val canEdit = time <= 24*3600*1000
                // Menu order matters because the handler below dispatches on index: toggle must
                // stay 0, edit 1 and delete 2. The delete entry is added only for the author's own
                // post.
                var data1: MutableList<String> = mutableListOf()
                data1.add(if (data.info.visibility == 0) "切换为私密" else "切换为公开")
                data1.add(if (canEdit) "编辑" else "不可编辑")
                if (isSelf(data.user_info.id)) {
                    data1.add("删除")
                }
                BottomListDialog(context, data1).setOnItemClickListener { dialog, which ->
                    dialog.dismiss()
                    when (which) {
                        0 -> {
                            // Sends the flipped value, so 0 (public) becomes 1 and 1 becomes 0.
                            getApi().postVisibility(data.info.id, 1-data.info.visibility).compose(ioScheduler())
                                    .compose(ErrorTransformer())
                                    .compose(rxDialog(context))
                                    .subscribe({
                                        myToast("设置已生效")
                                        // In the user's own list, the row updates locally by
                                        // flipping visibility and rebinding. Elsewhere, the
                                        // editPrivate hook decides what happens.
                                        if (isMine) {
                                            data.info.visibility = 1-data.info.visibility
                                            setData(data)
                                        } else {
                                            editPrivate()
                                        }
                                        }, {
                                        it.printStackTrace()
                                        it.message?.let { it1 -> myToast(it1) }
                                    })
                        }
                        1 -> {
                            if (canEdit) {
                                edit()
                            } else {
                                DialogUtil.showMsgDialog(context, "您发布的动态已超过24小时，无法再编辑。", null, "我知道了", null)
                            }
                        }
                        2 -> {
                            DialogUtil.showMsgDialog(context, "确定删除吗？", "我再想想", "确定") { dialog1, which1 ->
                                dialog1.dismiss()
                                // Only the dialog's index 1 callback deletes; any other index just
                                // closes the dialog.
                                if (which1 == 1) {
                                    getApi().postDelete(data.info.id).compose(ioScheduler())
                                            .compose(ErrorTransformer())
                                            .compose(rxDialog(context, "删除中..."))
                                            .subscribe({
                                                myToast("已删除")
                                                // dataPosition is read when the request succeeds, so
                                                // it reflects the row's position at that moment
                                                // rather than at click time.
                                                deletePosition(dataPosition)
                                            }, {
                                                it.printStackTrace()
                                                it.message?.let { it1 -> myToast(it1) }
                                            })
                                }
                            }
                        }
                    }
                }.show()
            }
            R.id.tvFollow -> {
                // Analytics failures are swallowed so they cannot stop the follow toggle.
                try {
                    MobclickAgent.onEventObject(context, "social_attend", mapOf("click" to 1))
                } catch (e: Exception) {}
                // Passes the current follow flag so toggleFollow knows which way to switch. This
                // row's icon is not changed here; it only updates on the next setData.
                toggleFollow(context, data.user_info.id, data.user_info.is_follow)
            }
        }

        // Topic clicks are handled outside the when block, and only when the post has topic_info.
        data.topic_info?.let {
            if (v.id == R.id.linTopic) {
                TopicSquareActivity.starts(context, it)
            }
        }
    }

    override fun setData(data: PostBean) {
        super.setData(data)
        tvVisibility.visibility = if (isSelf(data.user_info.id))  View.VISIBLE else View.GONE
        // Visibility 0 means public; any other value is shown as private, in both the icon and the
        // label.
        var publicPost = data.info.visibility == 0
        ViewUtil.setDrawableLeft(tvVisibility, ResUtil.getDrawable(tvVisibility.context, if (publicPost) R.drawable.ic_post_visibility_public else R.drawable.ic_post_visibility_private))
        tvVisibility.text = if (publicPost) "公开" else "私密"


        var follow = data.user_info.is_follow
        // The button is hidden when hasFollow is turned off or when the post is the user's own.
        tvFollow.visibility = if (hasFollow && !isSelf(data.user_info.id)) View.VISIBLE else View.GONE
        tvFollow.setImageResource(if (follow) R.drawable.ic_post_social_followed else R.drawable.ic_post_social_not_followed)

        tvContent.text = data.info.content
        val format = DecimalFormat("0.0")
        // Under 1 km shows "<1km"; otherwise the distance shows with one decimal, e.g. 3.46
        // becomes "3.5km".
        val distance = if (data.info.distance < 1) "<1" else format.format(data.info.distance)
        tvDistance.text = distance + "km"
        // A distance of exactly 0.0 counts as no distance and hides the label, even though the
        // text was already set to "<1km" above.
        if (data.info.distance == 0.0) {
            tvDistance.visibility = View.GONE
        } else {
            tvDistance.visibility = View.VISIBLE
        }
        // Zero shares shows the word label instead of a count.
        tvShare.text = if (data.info.shared_num == 0) "转发" else data.info.shared_num.toString()


        //显示徽章
        var user = data.user_info
        // The badge shows for any nonzero user level.
        ivBadge.visibility = if (user.level == 0) View.GONE else View.VISIBLE
        //置顶
        ivTop.visibility = if (data.info.is_top == 1) View.VISIBLE else View.GONE

        //话题
        var topic = data.topic_info
        // The topic view is reset first because holders are reused; without this, a recycled row
        // would keep the previous post's topic.
        linTopic.visibility = View.GONE
        topic?.let {
            // An empty topic name keeps the tag's space with INVISIBLE instead of collapsing it.
            linTopic.visibility = if (it.name.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            tvTopic .text = data.topic_info.name
            // Falls back to a fixed blue when the topic has no color of its own.
            tvTopic.setTextColor(Color.parseColor(if (TextUtil.isEmpty(it.color)) "#5fb6ff" else it.color))
            if (TextUtil.isEmpty(it.icon)) {
                ivTopic.setImageResource(R.drawable.ic_post_sign)
            } else {
                ImageManager.load(it.icon, ivTopic)
            }
        }

        //挂件
        ivPendants.visibility = View.GONE
        // The pendant view was reset to GONE just above for the same recycling reason; it is shown
        // and loaded as a circle only when the user has a pendant.
        if (data.user_info.pendant != null) {
            ivPendants.visibility = View.VISIBLE
            ImageManager.loadCircleImage(data.user_info.pendant, ivPendants)
        }
    }

    /**编辑动态*/
    open fun edit() {}
    /**不是自己时用*/
    open fun editPrivate() {}
    /**我自己时用*/
    open fun deletePosition(position: Int) {}
}
