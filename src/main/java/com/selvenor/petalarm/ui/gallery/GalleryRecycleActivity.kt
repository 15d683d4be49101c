/*
 * Shows a grid of recycled photos and videos fetched from the server. A toolbar action toggles a
 * selection mode in which tapping items ticks them. The recover and delete buttons then send the
 * ticked ids. getData fills the adapter, and ListViewHolder binds each item and edits the shared
 * chooseList of selected ids. After a successful recover or delete, the whole list is reloaded and
 * the selection is emptied. Holders read imageLength when they are constructed, so initData must
 * set it before any item is bound.
 */
package com.selvenor.petalarm.ui.gallery

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import module.base.BaseListActivity
import module.bean.GalleryRecycleListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil

class GalleryRecycleActivity : BaseListActivity<GalleryRecycleListBean>() {

    override fun useEventBus() = true

    override fun hasNoMore() = false

    override fun onMsgReceived(msg: String) {
        when (msg) {
            "event_bus_vip" -> {
            }
        }
    }

    /**
     * The label reflects isEditType. Tapping it flips the mode and redraws every item so the
     * checkboxes show or hide. It also rebuilds the menu to swap the label and drops any selection
     * made so far.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1).apply {
            setActionView(R.layout.toolbar_action_view_text)
        }
        item.actionView.findViewById<TextView>(R.id.text).apply {
            text = if (isEditType) "取消" else "选择"
            setOnClickListener {
                isEditType = !isEditType
                mListAdapter.notifyDataSetChanged()
                invalidateOptionsMenu()
                chooseList.clear()
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun autoRefresh() = true

    override fun getContentViewId() = R.layout.activity_grallery_recycle_list

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("回收站")

        rvList.apply {
            isNestedScrollingEnabled = false
            setPadding(
                16f.dp2px(),
                10f.dp2px(),
                16f.dp2px(),
                0
            )
            addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
            layoutManager = GridLayoutManager(mContext, span)
            isFocusableInTouchMode = false
            requestFocus()
        }

        val screenWidth = DimenUtil.getScreenWidth(mContext)

        // Width of one cell when span cells and span - 1 gaps share the screen, using integer
        // division. For example, with a 1080 px screen and a 15 px gap: (1080 - 3*15) / 4 = 1035 /
        // 4 = 258.
        imageLength = (screenWidth - (span - 1) * imageGap) / span


    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int) = ListViewHolder(parent)

    @OnClick(
        R.id.tv_recover, R.id.tv_delete
    )
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_recover -> {
                DialogUtil.showMsgDialog(
                    mContext,
                    "确定要恢复选择的文件吗？",
                    "我再想想",
                    "恢复"
                ) { di, i ->
                    di.dismiss()
                    // Only button index 1 sends the request; any other index just closes the
                    // dialog. The body is the selected ids serialized by fastjson as a JSON array.
                    if (i == 1) {
                        getApi()
                            .recyclerPhoto(JSON.toJSONString(chooseList))
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext, "恢复中..."))
                            .subscribe({
                                "文件已恢复".myToast()
                                // The reload replaces the adapter contents, and the selection is
                                // cleared afterwards so ids of items no longer listed do not stay
                                // selected.
                                getData(true)
                                chooseList.clear()
                            }, {
                                it.printStackTrace()
                                it.message?.myToast()
                            })
                    }
                }
            }
            R.id.tv_delete -> {
                DialogUtil.showMsgDialog(
                    mContext,
                    "确定要删除选择的文件吗？",
                    "我再想想",
                    "删除"
                ) { di, i ->
                    di.dismiss()
                    // Same flow as recovery, but the ids go to recyclerDelete instead.
                    if (i == 1) {
                        getApi()
                            .recyclerDelete(
                                JSON.toJSONString(chooseList)
                            )
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext, "删除中..."))
                            .subscribe({
                                "文件已删除".myToast()
                                getData(true)
                                chooseList.clear()
                            }, {
                                it.printStackTrace()
                                it.message?.myToast()
                            })
                    }
                }
            }
        }
    }

    /**
     * Ids of the items ticked in edit mode. The click handler only adds an id when it is absent,
     * so the list holds no duplicates in normal use.
     */
    private val chooseList = mutableListOf<Int>()

    /**
     * Fetches the full recycle list with no page argument. A refresh clears the adapter before
     * adding the result. stopMore after every success ends any load-more, and pauseMore on error
     * keeps it paused. doFinally stops the refresh indicator whether the call succeeds or fails.
     */
    override fun getData(isRefresh: Boolean) {
        getApi()
            .recyclePhotoList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                rvList.setRefreshing(false)
            }
            .subscribe(
                {
                    mListAdapter.apply {
                        if (isRefresh) {
                            clear()
                        }
                        addAll(it)
                        notifyDataSetChanged()
                        stopMore()
                    }
                },
                {
                    it.printStackTrace()

                    it.message?.myToast()
                    mListAdapter.pauseMore()
                }
            )
    }

    private var imageLength = 0

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<GalleryRecycleListBean>(parent, R.layout.item_rv_gallery_image_recycler) {

        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)

        private val ivVideoPlay: ImageView = itemView.findViewById(R.id.ivVideoPlay)
        private val ivCheck: ImageView = itemView.findViewById(R.id.ivCheck)

        init {
            ButterKnife.bind(this, itemView)
            // Every cell gets the height computed in initData, while its width comes from the
            // grid's span.
            itemView.layoutParams.height = imageLength
        }

        override fun setData(data: GalleryRecycleListBean?) {
            super.setData(data)
            //加载图片
            ImageManager.load(data?.image, ivImage)
            // Type 1 hides the play icon; any other type, including a null item, shows it.
            ivVideoPlay.visibility = if (data?.type == 1) View.GONE else View.VISIBLE

            //编辑状态才显示
            ivCheck.visibility = if (isEditType) View.VISIBLE else View.GONE
            // A null id is never found in chooseList, so such an item always shows as unchecked.
            ivCheck.setImageResource(
                if (!chooseList.contains(data?.id)) {
                    R.drawable.cb_red
                } else {
                    R.drawable.cb_blue_checked
                }
            )

            itemView.setOnClickListener {
                // Walks the whole list with an explicit iterator and removes every entry equal to
                // this item's id.
                if (chooseList.contains(data?.id)) {
                    chooseList.iterator().let {
                        while (it.hasNext()) {
                            val id = it.next()
                            if (id == data?.id) {
                                it.remove()
                            }
                        }
                    }
                    ivCheck.setImageResource(R.drawable.cb_red)

                } else {
                    // Throws if the bound item or its id is null.
                    chooseList.add(data?.id!!)
                    ivCheck.setImageResource(R.drawable.cb_blue_checked)
                }
                // Looks up the counter on the activity's layout rather than in the item view, and
                // shows the current number of selected items.
                with(findViewById<TextView>(R.id.tv_num_select)) {
                    this.text = "已选择${chooseList.size}张照片"
                }
                mListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 是否是点击选择照片（编辑）状态
     */
    private var isEditType = false

    //每行图片数
    private val span = 4

    /**
     * 间距大小
     */
    private val imageGap = 5f.dp2px()
}
