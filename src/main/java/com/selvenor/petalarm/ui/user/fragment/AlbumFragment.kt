/*
 * Shows the user's album as a three-column grid built from two chained requests: the avatar
 * history first, then the interaction photos, so avatar entries are ready to append when the
 * photos arrive. Entries are kept in four InteractPhotoListBean lists (all, photo, video, avatar)
 * that feed the adapter. Four ResourcesBean lists hold copies in the same order and feed the
 * full-screen previewer. The radio group swaps the list the adapter shows and records the tab in
 * clickPosition, so a tapped cell's adapter position indexes the matching preview list.
 */
package com.selvenor.petalarm.ui.user.fragment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.ViewImageVideoUtil
import module.base.BaseListFragment
import module.bean.InteractPhotoListBean
import module.bean.ResourcesBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.ResUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

class AlbumFragment : BaseListFragment<InteractPhotoListBean.ResourcesBean>() {
    override fun getContentViewId(): Int {
        return R.layout.fragment_album
    }

    /**
     * Selected tab, where 0 is all, 1 photos, 2 videos and 3 avatars; the view holder reads it to
     * pick the preview list for a tapped position.
     */
    private var clickPosition = 0
    /**
     * Preview copies of resourcesBeanAllList, one per entry in the same order, so a position under
     * the All tab indexes the same item here.
     */
    private val resourcesBeanList: MutableList<ResourcesBean> = ArrayList()
    private val photoList: MutableList<ResourcesBean> = ArrayList()
    private val videoList: MutableList<ResourcesBean> = ArrayList()
    /**
     * Preview copies of the avatar entries; getData clears it and getPhotoList appends to it.
     */
    private val headerList: MutableList<ResourcesBean> = ArrayList()


    /**
     * Adapter sources per tab; each is filled from the same entries, in the same order, as its
     * preview list above.
     */
    private val resourcesBeanAllList: MutableList<InteractPhotoListBean.ResourcesBean> = ArrayList()//所有资源
    private val resourcesBeanPhotoList: MutableList<InteractPhotoListBean.ResourcesBean> = ArrayList()//图片
    private val resourcesBeanVideoList: MutableList<InteractPhotoListBean.ResourcesBean> = ArrayList()//视频
    private val resourcesBeanHeaderList: MutableList<InteractPhotoListBean.ResourcesBean> = ArrayList()//头像



    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        // The gap and the span of 3 must agree with getImageLength, which sizes each square cell
        // from this gap.
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
        rvList.layoutManager = GridLayoutManager(rvList.context, 3)
        val listPadding = ResUtil.getDimen(mContext, R.dimen.list_padding)
        rvList.setPadding(listPadding, listPadding, listPadding, listPadding)

        rvList.adapter = mListAdapter


        val emptyView =rvList.emptyView
        val findViewById = emptyView.findViewById<TextView>(R.id.tvName)
        findViewById.textSize=16f

        setEmptyView("暂时没有照片哦")


        // Each tab switch rebuilds the adapter from the cached lists without a new request;
        // clickPosition must change with it so taps open the matching preview list.
        getView()!!.findViewById<RadioGroup>(R.id.rgAlbum).setOnCheckedChangeListener {
            group, i ->
            // 先清空数据，查询数据集合，重新添加到适配器，刷新适配器
            mListAdapter.clear()
            // An id matching no branch leaves the adapter empty and keeps the previous
            // clickPosition.
            when (i) {
                R.id.rbAll -> {
                    clickPosition=0
                    mListAdapter.addAll(resourcesBeanAllList)
                }
                R.id.rbPhoto -> {
                    clickPosition=1
                    mListAdapter.addAll(resourcesBeanPhotoList)
                }
                R.id.rbVideo -> {
                    clickPosition=2
                    mListAdapter.addAll(resourcesBeanVideoList)
                }
                  R.id.rbHeader->{
                      clickPosition=3
                      mListAdapter.addAll(resourcesBeanHeaderList)
                    }
            }
             mListAdapter.notifyDataSetChanged()


        }


        /**
         * 获取头像历史列表
         */
        getData(false)
    }

    /**
     * Runs only after getData succeeds, so resourcesBeanHeaderList already holds the avatar
     * entries to append under All.
     */
    private fun getPhotoList(){
        getApi().interactPhotoList()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    rvList.setRefreshing(false)
                }
                .subscribe({
                    Log.e("album-->",it.toString())
                    // Every list is cleared except the avatar source list, so the avatar entries
                    // from getData survive the rebuild.
                    mListAdapter.clear()
                    resourcesBeanPhotoList.clear()
                    resourcesBeanVideoList.clear()
                    resourcesBeanAllList.clear()
                    resourcesBeanList.clear()
                    photoList.clear()
                    videoList.clear()

                    mListAdapter.notifyDataSetChanged()
                    if(!resourcesBeanHeaderList.isEmpty()){
                        for(resourcesBean in resourcesBeanHeaderList){
                            val b=ResourcesBean()
                            b.type=resourcesBean.type
                            b.image=resourcesBean.image
                            b.video=resourcesBean.video
                            headerList.add(b)
                        }
                    }
                    // On a null or empty response nothing is re-added, so the grid stays empty
                    // after the clear above.
                    if (it != null && it.isNotEmpty()){
                        for (resourcesListBean in it){
                            if(resourcesListBean.resources!=null&&!resourcesListBean.resources.isEmpty()){
                                for (b in resourcesListBean.resources) {
                                    // Type 1 counts as a photo and type 2 as a video; any other
                                    // type appears only under All.
                                    when(b.type) {
                                        1->resourcesBeanPhotoList.add(b)
                                        2->resourcesBeanVideoList.add(b)
                                    }
                                    resourcesBeanAllList.add(b)

                                }
                            }
                        }
                        // Header entries are appended once, after the groups' resources.
                        if (!resourcesBeanAllList.isEmpty()) resourcesBeanAllList.addAll(resourcesBeanHeaderList)
                        // 转换为预览用的资源列表
                        if(!resourcesBeanAllList.isEmpty()){
                            for(resourcesBean in resourcesBeanAllList){
                                val b=ResourcesBean()
                                b.type=resourcesBean.type
                                b.image=resourcesBean.image
                                b.video=resourcesBean.video
                                resourcesBeanList.add(b)
                            }
                        }

                        if(!resourcesBeanPhotoList.isEmpty()){
                            for(resourcesBean in resourcesBeanPhotoList){
                                val b=ResourcesBean()
                                b.type=resourcesBean.type
                                b.image=resourcesBean.image
                                b.video=resourcesBean.video
                                photoList.add(b)
                            }
                        }
                        if(!resourcesBeanVideoList.isEmpty()){
                            for(resourcesBean in resourcesBeanVideoList){
                                val b=ResourcesBean()
                                b.type=resourcesBean.type
                                b.image=resourcesBean.image
                                b.video=resourcesBean.video
                                videoList.add(b)
                            }
                        }


                        // Compares the number of groups in the response, not the number of
                        // resources, against Const.PAGE_SIZE.
                        if (it.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                        mListAdapter.addAll(resourcesBeanAllList)
                        mListAdapter.notifyDataSetChanged()
                    }
                }, {
                    it.printStackTrace()
                    it.message?.let { msg ->
                        myToast(msg)
                    }
                    // On failure the previously loaded lists and adapter contents are left as they
                    // were.
                    mListAdapter?.pauseMore()
                })
    }

    /**
     * Loads the avatar history, then always chains to getPhotoList on success; isRefresh is not
     * read.
     */
    override fun getData(isRefresh: Boolean) {
        getApi().photoHistory()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    rvList.setRefreshing(false)
                }
                .subscribe({
                    // An empty or null history keeps the avatar lists from the previous load.
                    if (it != null && it.isNotEmpty()){
                        headerList.clear()
                        resourcesBeanHeaderList.clear()
                        for (b in it){
                            val resources = InteractPhotoListBean.ResourcesBean()
                            resources.image=b.img
                            // Marked as type 1 so the grid hides the play icon for avatar entries.
                            resources.type=1
                            resourcesBeanHeaderList.add(resources)
                        }
                    }
                    getPhotoList()
                }, {
                    it.printStackTrace()
                    it.message?.let { msg ->
                        myToast(msg)
                    }
                    mListAdapter?.pauseMore()
                })
    }

    /**
     * Sets the text of the tvName view inside the list's empty view.
     */
    private fun setEmptyView(msg: String) {
        val itemView = rvList.emptyView
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        tvName.text = msg
    }

    /**
     * All three switches are off, so the list never offers pull-to-refresh or load-more and shows
     * everything from one request.
     */
    override fun hasRefresh(): Boolean {
        return false
    }

    override fun hasNoMore(): Boolean {
        return false
    }

    override fun hasMore(): Boolean {
        return false
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    /**
     * Binds each resource to a square image cell; a tap opens the previewer at this position in
     * the list chosen by clickPosition.
     */
    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<InteractPhotoListBean.ResourcesBean>(parent, R.layout.item_rv_image) {
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivVideoPlay: ImageView = itemView.findViewById(R.id.ivVideoPlay)
        /**
         * Computed once per holder at creation, from screen width, padding and gap.
         */
        private val width0 = getImageLength(3)
        override fun setData(data: InteractPhotoListBean.ResourcesBean?) {
            super.setData(data)
            val params = itemView.layoutParams
            params.width = width0
            params.height = width0
            // Only type 1 hides the play icon, so a null item or any other type shows it.
            ivVideoPlay.visibility = if (data != null && data.type == 1) View.GONE else View.VISIBLE
            ImageManager.load(data?.image, ivImage)
            itemView.setOnClickListener {
                when(clickPosition){
                    0->ViewImageVideoUtil.view(mContext as Activity, resourcesBeanList, position)
                    1->ViewImageVideoUtil.view(mContext as Activity, photoList, position)
                    2->ViewImageVideoUtil.view(mContext as Activity, videoList, position)
                    else->ViewImageVideoUtil.view(mContext as Activity, headerList, position)
                }

            }
        }
    }

    /**
     * Cell width from screen width minus both side paddings and the gaps between columns; e.g. a
     * screen of 1080, padding 30 and gap 15 give (1080 - 60 - 30) / 3 = 330. Any span other than 2
     * or 3 returns 0.
     */
    private fun getImageLength(span: Int): Int {
        return if (span == 2 || span == 3) {
            val padding = ResUtil.getDimen(mContext, R.dimen.list_padding)
            (DimenUtil.getScreenWidth(mContext) - 2 * padding - imageGap * (span - 1)) / 3
        } else {
            0
        }
    }

    private val imageGap = dp2px(5f)
}
