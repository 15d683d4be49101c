/*
 * Shows the user's pendants as square tiles in a three-column grid and opens a preview dialog for
 * the tapped one. getData loads the whole list in one request and replaces the adapter contents.
 * Each tile click sets the isCheck flags so that only that bean is checked, and those flags decide
 * whether ivCheck is visible on the next bind. One PendantsDialog is created on the first tap and
 * reused after that. An event-bus VIP message refreshes it, and it is dismissed when the fragment
 * is destroyed.
 */
package com.selvenor.petalarm.ui.user.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.user.dialog.PendantsDialog
import module.base.BaseListFragment
import module.bean.UserPersonalizeListBean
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

/**
 * 挂件列表
 */
class PendantsListFragment : BaseListFragment<UserPersonalizeListBean.PendantsBean>() {

    /**
     * Null until the first tile tap, which is why the VIP and destroy handlers use safe calls;
     * later taps reuse the same dialog instead of creating another.
     */
    private var openDialog: PendantsDialog? = null

    /**
     * Gap between tiles in pixels. Both the item decoration and getImageLength use it, so the tile
     * size leaves exactly this much room between tiles.
     */
    private val imageGap = dp2px(22f)

    override fun onCreateVH(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<UserPersonalizeListBean.PendantsBean> {
        return ListViewHolder(parent)
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        rvList.apply {
            addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
            // The three columns match getImageLength(3), and the padding from list_padding is the
            // same padding that calculation subtracts.
            setLayoutManager(GridLayoutManager(context, 3))
            val padding = ResUtil.getDimen(mContext, R.dimen.list_padding)
            setPadding(padding, padding, padding, padding)
            adapter = mListAdapter
        }
    }

    /**
     * The adapter is cleared whatever isRefresh is, so each call replaces the list rather than
     * appending a page.
     */
    override fun getData(isRefresh: Boolean) {
        getApi().getPendants()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Runs after both success and error, so the refresh spinner always stops.
                rvList.setRefreshing(false)
            }
            .subscribe({ list ->
                mListAdapter.apply {
                    clear()
                    if (list != null) addAll(list)
                    // A response shorter than Const.PAGE_SIZE means there is nothing further to
                    // load, so the load-more footer is stopped.
                    if (list.size < Const.PAGE_SIZE) {
                        stopMore()
                    }
                    page++
                    notifyDataSetChanged()

                    // Only the clicked item stays checked
                    setOnItemClickListener {
                        for (i in 0 until count) {
                            list[i].isCheck = i == it
                        }
                        notifyDataSetChanged()
                    }
                }
            }, {
                it.printStackTrace()
                // On failure load-more is paused, not stopped, so loading can be retried.
                it.message?.myToast()
                mListAdapter.pauseMore()
            })
    }

    override fun onMsgReceived(msg: String) {
        // Only this message matters here. If no tile has been tapped yet, openDialog is null and
        // nothing happens.
        if (msg == "event_bus_vip") {
            openDialog?.upDateVip(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        openDialog?.dismiss()
    }

    override fun hasMore(): Boolean {
        return false
    }

    override fun hasNoMore(): Boolean {
        return false
    }

    override fun useEventBus(): Boolean {
        return true
    }

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<UserPersonalizeListBean.PendantsBean>(
            parent,
            R.layout.item_rv_image_pendants
        ) {
        /**
         * Edge length in pixels, computed once per holder and used for both width and height so
         * every tile is square.
         */
        private val with = getImageLength(3)
        private val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        private val ivCheck: ImageView = itemView.findViewById(R.id.iv_check)

        override fun setData(data: UserPersonalizeListBean.PendantsBean?) {
            super.setData(data)
            itemView.layoutParams.apply {
                height = with
                width = with
            }
            ImageManager.load(data?.img, ivImage)
            itemView.setOnClickListener {
                if (openDialog == null) {
                    openDialog = PendantsDialog(mContext, 1)
                }
                // Compares by identity, so exactly this bean is checked and every other item is
                // cleared; the redraw then updates each ivCheck.
                mListAdapter.allData.forEach { it.isCheck = it === data }
                mListAdapter.notifyDataSetChanged()
                // Url and id are set before updateUI and show, so the reused dialog displays this
                // pendant and not the previous one.
                openDialog?.setUrl(data!!.img)
                openDialog?.setId(data!!.id.toString())
                openDialog?.updateUI()
                openDialog?.show()
            }
            ivCheck.visibility = if (data!!.isCheck) View.VISIBLE else View.GONE
        }

        /**
         * 获得图片的宽高
         */
        fun getImageLength(span: Int): Int {
            // Screen width minus padding on both sides and (span - 1) gaps, divided by three. For
            // example, with a 1080px screen, 30px padding and a 66px gap: (1080 - 60 - 132) / 3 =
            // 296. Any span other than 2 or 3 returns 0.
            var tmpWidth = 0
            when (span) {
                2, 3 -> {
                    val padding = ResUtil.getDimen(context, R.dimen.list_padding)
                    tmpWidth =
                        (DimenUtil.getScreenWidth(context) - padding * 2 - imageGap * (span - 1)) / 3
                }
            }
            return tmpWidth
        }
    }

}
