/*
 * Binds one social post (author, time, comment and like counts, and its photos or videos) into a
 * list row and wires the row's tap targets. setData fills the views and picks a layout from the
 * resource count. One resource goes into the single cvImage/ivImage card, which is sized from the
 * loaded bitmap. More resources go into the nested rvList grid through listAdapter and the inner
 * ImageViewHolder. The like button calls the API and updates mData in place before redrawing
 * through setDataLike, and the media viewer receives mActivity when setActivity was called and the
 * item context otherwise.
 */
package com.selvenor.petalarm.ui.social.holder

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.ViewImageVideoUtil
import com.selvenor.petalarm.ui.user.UserProfileActivity
import com.selvenor.petalarm.widget.dialog.ShieldListDialog
import module.bean.PostBean
import module.bean.ResourcesBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.isSelf
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.ImageUrlUtil
import module.util.ResUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.listener.EmptyItemClickListener
import org.jetbrains.anko.startActivity

/**
 * Subclasses supply the layout id through res and override onItemClick and getImageLength; that
 * layout must contain every view id looked up below, including btnComment and btnLike.
 */
open class BasePostViewHolder(parent: ViewGroup, res: Int) : BaseViewHolder<PostBean>(parent, res) {

    val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    val tvName: TextView = itemView.findViewById(R.id.tvName)
    val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    val tvComment: TextView = itemView.findViewById(R.id.tvComment)
    val ivShield: ImageView = itemView.findViewById(R.id.ivShield)
    private val tvLike: TextView = itemView.findViewById(R.id.tvLike)
    val cvImage: View = itemView.findViewById(R.id.cvImage)
    val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
    val ivVideoPlay: ImageView = itemView.findViewById(R.id.ivVideoPlay)
    val rvList: RecyclerView = itemView.findViewById(R.id.rvList)

    /**
     * Adapter for the multi-resource grid, created once per holder and refilled by setData; its
     * cells read imageLength3 and mActivity from this holder.
     */
    val listAdapter = object : MyRVAdapter<ResourcesBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            return ImageViewHolder(parent)
        }
    }

    /**
     * Grid column count, recomputed in setData from the number of resources before the layout
     * manager is rebuilt.
     */
    private var span = 3
    private val imageGap = 5f.dp2px()
    /**
     * Side of a square single landscape image; the base getImageLength returns 0 for span 1, so
     * this is 0 unless a subclass overrides it.
     */
    var imageLength1 = 0
    /**
     * Side of each grid cell, applied by ImageViewHolder to every cell.
     */
    private var imageLength3 = 0

    private var mActivity: Activity? = null
    /**
     * The post currently bound; the click handlers and async callbacks read it at event time, so
     * they act on whatever setData last assigned.
     */
    var mData: PostBean? = null

    init {
        ButterKnife.bind(this, itemView)
        // imageGap is declared above this block, so it is already set when getImageLength uses it
        // here.
        imageLength1 = getImageLength(1)
        imageLength3 = getImageLength(3)

        mData?.info?.resources?.size?.let {
            span = if (it % 2 == 0) {
                2
            } else {
                3
            }
        }
        // Gives the grid a spacing decoration, a GridLayoutManager and the shared adapter; setData
        // runs the same setup again for each multi-resource post.
        rvList.run {
            for (i in 0 until itemDecorationCount) {
                removeItemDecorationAt(i)
            }
            addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
            layoutManager = GridLayoutManager(context, span)
            adapter = listAdapter
        }

        itemView.setOnClickListener { onItemClick(dataPosition) }
        // Touches on the nested grid are passed to the same row action as the row itself through
        // the listener's click callback.
        itemView.findViewById<View>(R.id.rvList).setOnTouchListener(object : EmptyItemClickListener() {
            override fun click() {
                onItemClick(dataPosition)
            }
        })
        ivAvatar.setOnClickListener {
            mData?.let {
                context.startActivity<UserProfileActivity>("key_user_id" to it.user_info.id)
            }
        }
        // The single media card opens the viewer at index 0 of the post's resource list, using the
        // Activity when one was supplied.
        cvImage.setOnClickListener {
            mData?.let {
                if (mActivity != null) {
                    ViewImageVideoUtil.view(mActivity!!, it.info.resources, 0)
                } else {
                    ViewImageVideoUtil.view(context, it.info.resources, 0)
                }
            }
        }
        itemView.findViewById<View>(R.id.btnComment).setOnClickListener { onItemClick(dataPosition) }
        // The request goes through the app's io scheduler, error transformer and a progress
        // dialog; the local state changes only in the success callback.
        itemView.findViewById<View>(R.id.btnLike).setOnClickListener {
            mData?.let { post ->
                getApi().likePostQA(post.info.id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(context))
                        .subscribe({
                            // The server call toggles the like, so success flips the flag and
                            // moves the count with it; for example, liked with 5 becomes unliked
                            // with 4.
                            post.info.isIs_favorite = !post.info.isIs_favorite
                            post.info.favorite_num += if (!post.info.isIs_favorite) -1 else 1
                            myToast(if (post.info.isIs_favorite) "已赞" else "点赞已取消")
                            // Redraws only the like icon and count instead of rebinding the whole
                            // row.
                            setDataLike()
                        }, {
                            it.printStackTrace()
                            // Failures print the stack trace and show the error message as a toast
                            // when it has one.
                            it.message?.let { message -> myToast(message) }
                        })
            }
        }
        itemView.findViewById<View>(R.id.ivShield).setOnClickListener {
            mData?.let {
                ShieldListDialog(context, it).show()
            }
        }
    }

    /**
     * When set, the media viewer opens from this Activity rather than from the holder's context.
     */
    fun setActivity(activity: Activity) {
        mActivity = activity
    }


    /**
     * Shows the checked or unchecked like icon from the favorite flag, and the "点赞" label in place
     * of a zero count.
     */
    fun setDataLike() {
        mData?.let {
            ViewUtil.setDrawableLeft(tvLike, ResUtil.getDrawable(context, if (it.info.isIs_favorite) R.drawable.ic_post_like_checked else R.drawable.ic_post_like))
            tvLike.text = if (it.info.favorite_num == 0) "点赞" else it.info.favorite_num.toString()
        }
    }

    /**
     * No-op hook for the row, comment-button and grid taps; subclasses implement the navigation.
     */
    open fun onItemClick(position: Int) {}

    /**
     * For span 2 or 3: (screen width minus both list paddings minus (span-1) gaps) divided by 3.
     * For example, with width 1080, padding 30 and a gap of 15, span 3 gives (1080-60-30)/3 = 330;
     * any other span gives 0.
     */
    open fun getImageLength(span: Int): Int {
        return when (span) {
            2, 3 -> {
                (DimenUtil.getScreenWidth(context) - ResUtil.getDimen(context, R.dimen.list_padding) * 2 - (span - 1) * imageGap) / 3
            }
            else -> 0
        }
    }

    /**
     * Loads a URL as a bitmap and sizes cvImage by the same rules as the single-resource branch of
     * setData, taking the media kind from type.
     */
    fun showImageWhenError(ivImage: ImageView, url: String, type: Int) {
        Glide.with(context).asBitmap()
                .load(url)
                .apply(RequestOptions().dontAnimate().priority(Priority.HIGH))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val iw = resource.width
                        val ih = resource.height
                        val params = cvImage.layoutParams
                        if (type == 1) {
                            if (ih > iw) {
                                params.width = (DimenUtil.getScreenWidth(context) / 1.8).toInt()
                                params.height = (params.width * 1.3).toInt()
                            } else {
                                params.width = imageLength1
                                params.height = imageLength1
                            }
                        } else {
                            if (ih > iw) {
                                params.width = (DimenUtil.getScreenWidth(context) / 1.8).toInt()
                                params.height = (params.width * 1.3).toInt()
                            } else {
                                params.width = DimenUtil.getScreenWidth(context) - ResUtil.getDimen(context, R.dimen.list_padding) * 2
                                params.height = (params.width / 1.7).toInt()
                            }
                        }

                        ivImage.setImageBitmap(resource)
                    }
                })
    }

    /**
     * Called for each bind, including when a recycled holder is reused, so every view it can hide
     * is set explicitly in each branch.
     */
    override fun setData(data: PostBean) {
        mData = data
        ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
        tvName.text = data.user_info.nickname
        // created_at is formatted as month-day hour:minute without a year.
        tvTime.text = TimeUtil.format2String("MM-dd HH:mm", data.info.created_at)
        val commentNum = data.info.comment_num
        // A zero count shows the "评论" label instead of the number.
        tvComment.text = if (commentNum == 0) "评论" else commentNum.toString()
        setDataLike()

        // The shield (block) button is hidden on the viewer's own posts.
        ivShield.visibility = if (isSelf(data.user_info.id)) View.GONE else View.VISIBLE

        val size = data.info.resources.size
        if (size != 0) {
            if (size == 1) {
                cvImage.visibility = View.VISIBLE
                rvList.visibility = View.GONE
                val resourceBean = data.info.resources[0]
                // type 1 is an image, anything else is a video
                ivVideoPlay.visibility = if (resourceBean.type == 1) View.GONE else View.VISIBLE

                // The thumbnail is loaded as a raw bitmap so its width and height can size the
                // card before it is shown.
                Glide.with(context).asBitmap()
                        .load(ImageUrlUtil.getTransformImageUrl(resourceBean.thum_image))
                        .apply(RequestOptions().dontAnimate().priority(Priority.HIGH))
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // A recycled holder may already show another post when this load
                                // finishes; the stale bitmap is dropped rather than drawn over the
                                // new row.
                                if (mData !== data) return
                                val iw = resource.width
                                val ih = resource.height
                                val params = cvImage.layoutParams
                                if (resourceBean.type == 1) {
                                    // Portrait media take screen/1.8 wide and 1.3 times that tall;
                                    // on a 1080 screen that is 600 by 780.
                                    if (ih > iw) {
                                        params.width = (DimenUtil.getScreenWidth(context) / 1.8).toInt()
                                        params.height = (params.width * 1.3).toInt()
                                    } else {
                                        // A landscape or square image becomes an imageLength1
                                        // square.
                                        params.width = imageLength1
                                        params.height = imageLength1
                                    }
                                } else {
                                    if (ih > iw) {
                                        params.width = (DimenUtil.getScreenWidth(context) / 1.8).toInt()
                                        params.height = (params.width * 1.3).toInt()
                                    } else {
                                        // Landscape video fills the content width at a width/1.7
                                        // ratio; with width 1080 and padding 30 that is 1020 by
                                        // 600.
                                        params.width = DimenUtil.getScreenWidth(context) - ResUtil.getDimen(context, R.dimen.list_padding) * 2
                                        params.height = (params.width / 1.7).toInt()
                                    }
                                }

                                ivImage.setImageBitmap(resource)
                            }
                        })
            } else {
                // More than 4 resources use 3 columns, an even count up to 4 uses 2, and other
                // counts use 3: 2 gives 2, 3 gives 3, 4 gives 2 and 5 or more give 3.
                data.info.resources?.size?.let {
                    span = when {
                        it > 4 -> 3
                        it % 2 == 0 -> 2
                        else -> 3
                    }
                }
                // The layout manager is rebuilt so the span chosen for this post takes effect on a
                // reused holder.
                rvList.run {
                    for (i in 0 until itemDecorationCount) {
                        removeItemDecorationAt(i)
                    }
                    addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
                    layoutManager = GridLayoutManager(context, span)
                    adapter = listAdapter
                }
                cvImage.visibility = View.GONE
                rvList.visibility = View.VISIBLE

                listAdapter.run {
                    clear()
                    data.info.resources?.run {
                        if (isNotEmpty())
                            // At most the first 9 resources are shown; with 12, only indices 0 to
                            // 8 are added.
                            for (i in 0 until Math.min(9, data.info.resources.size)) {
                                listAdapter.add(data.info.resources[i])
                            }
                    }
                    notifyDataSetChanged()
                    // Hides the grid again if nothing was added.
                    rvList.visibility = if (count == 0) View.GONE else View.VISIBLE
                }
            }
        } else {
            // Posts without resources hide both media containers so a recycled row shows no
            // leftover media.
            cvImage.visibility = View.GONE
            rvList.visibility = View.GONE
        }
    }

    /**
     * Grid cell for one resource; it reads outer state (imageLength3, listAdapter, mActivity), so
     * it has to be an inner class.
     */
    inner class ImageViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<ResourcesBean>(parent, R.layout.item_rv_image) {
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivVideoPlay: ImageView = itemView.findViewById(R.id.ivVideoPlay)

        /**
         * Forces each cell to an imageLength3 square before loading the image and shows the play
         * icon for non-image types.
         */
        override fun setData(position: Int, data: ResourcesBean) {
            val params = itemView.layoutParams
            params.width = imageLength3
            params.height = imageLength3

            ivVideoPlay.visibility = if (data.type == 1) View.GONE else View.VISIBLE
            ImageManager.load(data.image, ivImage)
        }

        /**
         * Opens the viewer on the adapter's full list at the tapped index, which matches the
         * post's resource order for the first 9 entries.
         */
        override fun onItemClick(position: Int) {
            if (mActivity != null) {
                ViewImageVideoUtil.view(mActivity!!, listAdapter.allData, position)
            } else {
                ViewImageVideoUtil.view(context, listAdapter.allData, position)
            }
        }
    }
}
