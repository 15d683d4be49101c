/*
 * Shows one entry from a list of the user's comments: the avatar, nickname and time from the bound
 * PostBean, the comment text, and a preview of the commented post with its first resource, title
 * and body. setData stores the bean in mData, which the row-click and avatar-click handlers read
 * later. Tapping the row either fetches pet class detail for post_type 3 and opens
 * StudyDetailActivity, or opens PostDetailActivity. Tapping the avatar opens UserProfileActivity
 * for user_info.id.
 */
package com.selvenor.petalarm.ui.social.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.PostDetailActivity
import com.selvenor.petalarm.ui.social.StudyDetailActivity
import com.selvenor.petalarm.ui.user.UserProfileActivity

import module.bean.PostBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.image.ImageManager

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class MyCommentViewHolder(parent: ViewGroup?) :
    BaseViewHolder<PostBean>(parent, R.layout.item_rv_my_comment) {

    /**
     * Null until setData runs, and both click handlers check it first, so taps before binding do
     * nothing.
     */
    private var mData: PostBean? = null

    private val ivAvatar: ImageView = itemView.find(R.id.ivAvatar)

    private val tvName: TextView = itemView.find(R.id.tvName)

    private val tvTime: TextView = itemView.find(R.id.tvTime)

    private val tvContent: TextView = itemView.find(R.id.tvContent)

    private val cvImage: View = itemView.find(R.id.cvImage)

    private val ivImage: ImageView = itemView.find(R.id.ivImage)

    private val ivVideoPlay: ImageView = itemView.find(R.id.ivVideoPlay)

    private val tvPostTitle: TextView = itemView.find(R.id.tvPostTitle)

    private val tvPostContent: TextView = itemView.find(R.id.tvPostContent)

    init {

        // The views are found with anko find, but this bind call is still what connects the
        // @OnClick annotation on ivAvatar to onClick.
        ButterKnife.bind(this, itemView)

        itemView.setOnClickListener {
            mData?.run {
                // Comments on post type 3 open the pet class detail page instead of the post
                if (comment.post_type == 3) {
                    // The request goes through ioScheduler, ErrorTransformer and rxDialog before
                    // subscribing; info.id is the same id the other branch passes to
                    // PostDetailActivity.
                    getApi().petClassesDetail(info.id).compose(ioScheduler()).compose(ErrorTransformer())
                        .compose(rxDialog(context)).subscribe({
                            // The returned detail's html_content and title, plus the whole object,
                            // are handed to the web page screen.
                            StudyDetailActivity.showHtmlWebPage(context, it.html_content, it.title, it)
                        }, {
                            // On failure the stack trace is printed, and the message is toasted
                            // only when it is non-null.
                            it.printStackTrace()
                            it.message?.myToast()
                        })
                } else {
                    // Every post_type other than 3 opens the post detail screen, passing info.id
                    // under key_id.
                    context.startActivity<PostDetailActivity>("key_id" to info.id)
                }
            }
        }
    }

    @OnClick(R.id.ivAvatar)
    fun onClick(view: View) {
        if (mData != null) {
            when (view.id) {
                R.id.ivAvatar -> {
                    val mUserInfo = mData!!.user_info
                    context.startActivity<UserProfileActivity>("key_user_id" to mUserInfo.id)
                }
            }
        }
    }

    override fun setData(data: PostBean) {
        mData = data

        ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
        tvName.text = data.user_info.nickname
        tvTime.text = data.info.created_at
        tvContent.text = data.comment.content

        // Only the first resource is previewed, and an empty list hides the whole cvImage
        // container.
        data.info.resources.run {
            if (isEmpty()) {
                cvImage.visibility = View.GONE
            } else {
                cvImage.visibility = View.VISIBLE
                this[0].run {
                    // Type 1 hides the play overlay, and any other type, for example 2, shows it.
                    ivVideoPlay.visibility = if (type == 1) View.GONE else View.VISIBLE
                    ImageManager.load(image, ivImage)
                }
            }
        }

        val postTitle = data.info.title
        // TextUtils.isEmpty treats both null and "" as having no title.
        val hasTitle = !TextUtils.isEmpty(postTitle)
        tvPostTitle.run {
            if (hasTitle) {
                visibility = View.VISIBLE
                tvPostTitle.text = data.info.title
            } else {
                visibility = View.GONE
            }
        }

        tvPostContent.run {
            text = data.info.content
            // The body gets one line when a title is shown and two lines when it is hidden.
            maxLines = if (hasTitle) 1 else 2
        }
    }
}
