/*
 * Binds one post in a community follow feed to a row: author avatar, name, time, comment and like
 * counts, and the post's media as one sized thumbnail or a grid of up to nine tiles. The click
 * listeners are set once in init and read mData, so they act on whichever post setData bound last.
 * The like button calls the API, and on success it flips the local favorite flag, adjusts the
 * count and redraws through setDataLike. Subclasses provide onItemClick; if setActivity was
 * called, media viewing opens from that Activity instead of the holder's context.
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
import module.common.viewholder.ItemType
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.ResUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.listener.EmptyItemClickListener
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

/**
 * 社区关注父类
 */
open class BaseFollowViewHolder(parent: ViewGroup?, res: Int) : BaseViewHolder<ItemType>(parent, res) {
    val ivAvatar: ImageView = itemView.find(R.id.ivAvatar)
    val tvName: TextView = itemView.find(R.id.tvName)
    val tvTime: TextView = itemView.find(R.id.tvTime)
    val tvComment: TextView = itemView.find(R.id.tvComment)
    private val tvLike: TextView = itemView.find(R.id.tvLike)
    val ivShield: ImageView = itemView.find(R.id.ivShield)
    val cvImage: View = itemView.find(R.id.cvImage)
    val ivImage: ImageView = itemView.find(R.id.ivImage)
    val ivVideoPlay: ImageView = itemView.find(R.id.ivVideoPlay)
    val rvList: RecyclerView = itemView.find(R.id.rvList)

    /**
     * One adapter per holder, shared by the grid and by the tile click handler; setData clears and
     * refills it on each bind.
     */
    val listAdapter: MyRVAdapter<ResourcesBean> = object : MyRVAdapter<ResourcesBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            return ImageViewHolder(parent)
        }
    }
    private var mActivity: Activity? = null
    var mData: PostBean? = null
    /**
     * Column count for the grid. setData recomputes it from the resource count, and the grid's
     * layout manager is rebuilt with it.
     */
    private var span = 3 // 默认3列

    /** 图片间隔 */
    private val imageGap = 5f.dp2px()

    /**
     * 单张图片的边长
     */
    var imageLength1 = 0
    /**
     * Edge of each grid tile, computed once in init and applied to every tile whatever the column
     * count.
     */
    private var imageLength3 = 0

    /**
     * Optional; without it, media viewing falls back to the holder's context.
     */
    fun setActivity(activity: Activity) {
        mActivity = activity
    }

    init {
        ButterKnife.bind(this, itemView)
        imageLength1 = getImageLength(1)
        imageLength3 = getImageLength(3)

        // 构建图片列表
        rvList.run {
            for (i in 0 until itemDecorationCount) {
                removeItemDecorationAt(i)
            }
            // Spaces the tiles by imageGap.
            addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
            layoutManager = GridLayoutManager(context, span)
            adapter = listAdapter
        }

        //条目点击
        itemView.setOnClickListener { onItemClick(dataPosition) }
        //图片列表点击
        itemView.findViewById<View>(R.id.rvList).setOnTouchListener(object : EmptyItemClickListener() {
            override fun click() {
                onItemClick(dataPosition)
            }
        })

        //点击跳转到用户详情
        ivAvatar.setOnClickListener {
            mData?.let {
                context.startActivity<UserProfileActivity>("key_user_id" to it.user_info.id)
            }
        }
        cvImage.setOnClickListener {
            if (mData != null) {
                if (mActivity != null) {
                    // Opens the viewer at index 0, the only media item this single-image view
                    // shows.
                    ViewImageVideoUtil.view(mActivity!!, mData!!.info.resources, 0)
                } else {
                    ViewImageVideoUtil.view(context, mData!!.info.resources, 0)
                }
            }
        }

        //评论点击
        itemView.findViewById<View>(R.id.btnComment).setOnClickListener { onItemClick(dataPosition) }

        //喜欢点击
        itemView.findViewById<View>(R.id.btnLike).setOnClickListener {
            val post = mData ?: return@setOnClickListener
            // The rxDialog transformer ties the request to a dialog on the holder's context while
            // it runs.
            getApi()
                .likePostQA(post.info.id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(context.rxDialog())
                .subscribe({
                    // The local state changes only on success. The count moves with the new flag:
                    // becoming liked adds 1 and unliking subtracts 1, so 4 unliked becomes 5
                    // liked.
                    post.info.isIs_favorite= !post.info.isIs_favorite
                    post.info.favorite_num += if (!post.info.isIs_favorite) -1 else 1
                    myToast(if (post.info.isIs_favorite) "已赞" else "点赞已取消")
                    setDataLike()
                },
                {
                    // On failure the local like state is left as it was.
                    it.printStackTrace()
                    if (it.message!=null) {
                        myToast(it.message!!)
                    }
                })
        }

        //遮蔽点击
        itemView.findViewById<View>(R.id.ivShield).setOnClickListener {
            if (mData != null) {
                ShieldListDialog(context, mData!!).show()
            }
        }
    }

    override fun setData(data: ItemType) {
        // A null payload is allowed. The null-safe reads below then leave the text fields empty
        // instead of throwing.
        mData = data.data as PostBean?
        ImageManager.loadCircleImage(mData?.user_info?.avatar,ivAvatar)
        tvName.text = mData?.user_info?.nickname
        tvTime.text = TimeUtil.format2String(
            "MM-dd HH:mm",
            mData?.info?.created_at
        )

        val commentNum = mData?.info?.comment_num
        // A count of zero shows the "评论" label in place of a number.
        tvComment.text = if (commentNum == 0) "评论" else commentNum.toString()

        setDataLike()

        //数据不为图片
        if (mData?.info?.resources?.size == 0){
            cvImage.visibility = View.GONE
            rvList.visibility = View.GONE
            return
        }

        //一张图片
        if (mData?.info?.resources?.size == 1){
            cvImage.visibility = View.VISIBLE
            rvList.visibility = View.GONE
            val item=mData!!.info.resources[0]
            // Type 1 hides the play overlay; every other type shows it.
            if (item.type==1) {
                ivVideoPlay.visibility=View.GONE
            } else {
                ivVideoPlay.visibility=View.VISIBLE
            }
            val post = mData
            Glide.with(context).asBitmap().load(item.thum_image)
                .apply(RequestOptions().dontAnimate().priority(Priority.HIGH))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The holder may have been rebound before the bitmap arrived. A late
                        // bitmap for an earlier post is dropped so it can't resize or overwrite
                        // the current row.
                        if (mData !== post) return
                        val width=resource.width
                        val height=resource.height
                        val layoutParams=cvImage.layoutParams
                        if (item.type==1) {
                            // A square or landscape bitmap gets imageLength1 on both sides for
                            // type 1. A taller-than-wide bitmap of either type gets screen/1.8
                            // wide and 1.3 times that high: on a 1080px screen that is 600×780.
                            if (height<=width) {
                                layoutParams.width = imageLength1
                                layoutParams.height = imageLength1
                            } else {
                                layoutParams.width = (DimenUtil.getScreenWidth(context)/1.8).toInt()
                                layoutParams.height=(layoutParams.width*1.3).toInt()
                            }
                        } else {
                            if (height<=width) {
                                // Non-type-1 landscape spans the screen minus both list paddings
                                // at a 1.7 ratio: 1080 − 2×30 = 1020 wide, 600 high.
                                layoutParams.width = DimenUtil.getScreenWidth(context) - ResUtil.getDimen(context,R.dimen.list_padding)*2
                                layoutParams.height = (layoutParams.width/1.7).toInt()
                            } else {
                                layoutParams.width = (DimenUtil.getScreenWidth(context)/1.8).toInt()
                                layoutParams.height=(layoutParams.width*1.3).toInt()
                            }
                        }
                        ivImage.setImageBitmap(resource)
                    }
                })
            return
        }

        //多张图片

        val numPhoto = mData?.info?.resources?.size
        if (numPhoto!=null) {
            // A resource count of 2 or 4 gives 2 columns, 3 gives 3, and 5 or more gives 3.
            span = if (numPhoto<=4) {
                if (numPhoto%2==0) 2 else 3
            } else 3
        }

        //不是单张图片，需要重新构建图片列表
        rvList.run {
            // The layout manager must be replaced, because span may differ from the previous post
            // bound to this holder.
            for (i in 0 until itemDecorationCount) {
                removeItemDecorationAt(i)
            }
            addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
            layoutManager = GridLayoutManager(context, span)
            adapter = listAdapter
        }
        cvImage.visibility = View.GONE
        rvList.visibility = View.VISIBLE

        //加入图片
        val listAdapter= listAdapter
        listAdapter.clear()
        val list=mData?.info?.resources
        if (list!=null && list.isNotEmpty()) {
            // No more than nine tiles are shown; a post with twelve resources fills the grid with
            // its first nine.
            val count = if (list.size >= 9) 9 else list.size
            for (i in 0 until count) {
                listAdapter.add(list[i])
            }
        }
        listAdapter.notifyDataSetChanged()
        // The grid is hidden if nothing was added.
        rvList.visibility = if (listAdapter.count == 0) View.GONE else View.VISIBLE
    }

    /**
     * Also called after a successful like toggle, so the icon and count come from mData and not
     * from the server response.
     */
    fun setDataLike() {
        if (mData != null) {
            ViewUtil.setDrawableLeft(
                tvLike,
                ResUtil.getDrawable(
                    context,
                    if (mData!!.info.isIs_favorite) R.drawable.ic_post_like_checked else R.drawable.ic_post_like
                )
            )
            val favoriteNum = mData!!.info.favorite_num
            // Zero shows the "点赞" label instead of a number.
            tvLike.text = if (favoriteNum == 0) "点赞" else favoriteNum.toString()
        }
    }

    /**
     * 条目被点击
     */
    open fun onItemClick(position: Int) {}

    /**
     * 获取图片边长
     */
    open fun getImageLength(span: Int): Int {
        // Only spans 2 and 3 get a length, and any other value gives 0. Screen width minus both
        // list paddings and span − 1 gaps is divided by 3: with 1080px, 30px padding and 15px gap,
        // span 3 gives (1080 − 60 − 30) / 3 = 330.
        return when (span) {
            2, 3 -> {
                val gap = ResUtil.getDimen(context, R.dimen.list_padding)
                (DimenUtil.getScreenWidth(context) - 2 * gap - (span - 1) * imageGap) / 3
            }
            else -> 0
        }
    }


    /**
     * Inner class, so it reads the outer holder's imageLength3, mActivity and listAdapter.
     */
    inner class ImageViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<ResourcesBean>(parent, R.layout.item_rv_image) {

        private val ivImage: ImageView = itemView.find(R.id.ivImage)
        private val ivVideoPlay: ImageView = itemView.find(R.id.ivVideoPlay)

        override fun setData(position: Int, data: ResourcesBean){
            val layoutParams = itemView.layoutParams
            layoutParams.width = imageLength3
            layoutParams.height = imageLength3
            // Same overlay rule as the single-image view: type 1 hides the play icon.
            ivVideoPlay.visibility=if (data.type==1) View.GONE else View.VISIBLE
            ImageManager.load(data.thum_image,ivImage)
        }

        override fun onItemClick(position: Int) {
            if (mActivity != null) {
                // Passes every resource in the adapter (at most nine) with the tapped position, so
                // the viewer can page between the grid's items.
                ViewImageVideoUtil.view(mActivity!!, listAdapter.allData, position)
            } else {
                ViewImageVideoUtil.view(context, listAdapter.allData, position)
            }
        }
    }
}
