/*
 * Binds a TopicListBean to a topic row with its name, description and an avatar loaded with sizes
 * of 80 and 8 dp converted to pixels. Safe calls let a null bean pass nulls to the views instead
 * of throwing.
 */
package com.selvenor.petalarm.ui.social.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.bean.TopicListBean
import module.ext.dp2px
import module.util.image.ImageManager

open class TopicViewHolder(parent: ViewGroup, private var showFllow: Boolean) : BaseViewHolder<TopicListBean>(parent, R.layout.item_rv_topic) {

    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
    private val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)
    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)

    override fun setData(data: TopicListBean?) {
        tvContent.text = data?.description

        ImageManager.loadSquareUrlImage(data?.avatar, ivAvatar, dp2px(80f), dp2px(8f))
        tvTitle.text = data?.name
        // The follow label depends only on the flag given at construction, never on the bean, so
        // every row built by one holder behaves alike.
        if (showFllow) {
            tvFollow.visibility = View.VISIBLE
        } else {
            tvFollow.visibility = View.GONE
        }
    }
}
