/*
 * Shows the backgrounds returned by getPersonalize in a three-column grid and opens a
 * PendantsDialog for the tapped background. Each load clears the adapter and adds the response's
 * backs list, with no paging. One dialog is created on the first tap and reused, and it gets the
 * tapped item's image and id before each show. Event-bus messages reach onMsgReceived, which
 * passes a VIP event on to the dialog if it exists.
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
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.ResUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

class BacksListFragment : BaseListFragment<UserPersonalizeListBean.BacksBean>() {
    /**
     * Registers the fragment on the event bus so onMsgReceived gets the VIP message.
     */
    override public fun useEventBus(): Boolean {
        return true
    }
    private val imageGap = dp2px(7f)

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
        rvList.layoutManager = GridLayoutManager(rvList.context, 3)
        val listPadding = ResUtil.getDimen(mContext, R.dimen.list_padding)
        rvList.setPadding(listPadding, listPadding, listPadding, listPadding)
        rvList.adapter = mListAdapter
    }

// 背景列表的获取
    override fun getData(isRefresh: Boolean) {
        getApi().getPersonalize()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    rvList.setRefreshing(false)
                }
                .subscribe({
                    mListAdapter.clear()
                    // A null response leaves the grid empty after the clear.
                    it?.let {p->
                        mListAdapter.addAll(p.backs)
                    }

                    mListAdapter.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                    it.message?.let { msg ->
                        myToast(msg)
                    }
                    mListAdapter?.pauseMore()
                })
    }

    /**
     * Created on the first tap and reused for later taps, so the VIP update in onMsgReceived only
     * reaches it after the user has tapped an item.
     */
    private var openDialog: PendantsDialog? = null

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<UserPersonalizeListBean.BacksBean>(parent, R.layout.item_rv_image) {
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivVideo: ImageView = itemView.findViewById(R.id.ivVideoPlay)
        /**
         * Computed once per holder when it is created.
         */
        private val with = getImageLength(3)
        override fun setData(data: UserPersonalizeListBean.BacksBean?) {
            super.setData(data)
            ivVideo.visibility = View.GONE
            val params = itemView.layoutParams
            params.width = with
            // Cells are 168:100 wide to tall; a width of 330 gives 33000 / 168 = 196 pixels high.
            params.height = params.width*100/168
            ImageManager.load(data?.img, ivImage)
            itemView.setOnClickListener{
                if (openDialog == null) {
                    openDialog = PendantsDialog(mContext, 3)
                }
                // The shared dialog is refreshed with the tapped item's image and id each time
                // before it is shown.
                openDialog?.setUrl(data!!.img)
                openDialog?.setId(data!!.id.toString())
                openDialog?.updateUI()
                openDialog?.show()
            }
        }

        fun getImageLength(span: Int): Int {
            val padding = ResUtil.getDimen(context, R.dimen.list_padding)
            // Subtracts both side paddings and the gaps between columns, then splits the rest into
            // three; e.g. 1080, padding 30 and gap 21 give (1080 - 60 - 42) / 3 = 326.
            return (DimenUtil.getScreenWidth(context) - 2 * padding - (span - 1) * imageGap) / 3
        }

    }

    /**
     * Only "event_bus_vip" is handled, and it switches the open dialog to its VIP state; other
     * messages are ignored.
     */
    override fun onMsgReceived(msg: String) {
        when (msg) {
            "event_bus_vip" -> {
                openDialog?.upDateVip(true)
            }

        }
    }

    /**
     * Load-more is off, so one request fills the whole grid.
     */
    override fun hasMore(): Boolean {
        return false
    }

    override fun hasNoMore(): Boolean {
        return false
    }
}
