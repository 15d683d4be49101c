/*
 * Shows the user's cards in a two-column grid and opens a preview dialog for the tapped card.
 * After the base list fragment's lazy init, the RecyclerView gets spacing, a grid layout, padding
 * and the shared adapter. Each getData call then refills the adapter from the network. Row holders
 * size themselves from the screen width and share one PendantsDialog held by the fragment, which a
 * VIP event-bus message can also update.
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
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.ResUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

class CardsListFragment : BaseListFragment<UserPersonalizeListBean.CardsBean>() {
    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    /**
     * The grid spacing, used both by the item decoration and in the cell width calculation so the
     * two stay in step.
     */
    private val imageGap = 7f.dp2px()
    /**
     * Created on the first card tap and reused after that; until then it is null, so VIP messages
     * that arrive earlier change nothing.
     */
    private var openDialog: PendantsDialog? = null
    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        rvList.run {
            addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
            setLayoutManager(GridLayoutManager(context, 2))
            val padding = ResUtil.getDimen(mContext, R.dimen.list_padding)
            this.setPadding(padding, padding, padding, padding)
            adapter = mListAdapter
        }
    }

    /**
     * Every call clears the adapter and loads the whole card list again, whether refreshing or
     * not; doFinally stops the refresh spinner after both success and error.
     */
    override fun getData(isRefresh: Boolean) {
        getApi().getCards()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { rvList.setRefreshing(false) }
            .subscribe({ list ->
                mListAdapter.clear()
                if (list != null) {
                    mListAdapter.addAll(list)
                }
                // A short page means there is nothing more to load
                if (list.size < Const.PAGE_SIZE) {
                    mListAdapter.stopMore()
                }
                page++
                mListAdapter.notifyDataSetChanged()
            }) { e ->
                e.printStackTrace()
                e.message?.myToast()
                mListAdapter.pauseMore()
            }
    }

    override fun useEventBus(): Boolean = true
    override fun onMsgReceived(msg: String) {
        when (msg) {
            "event_bus_vip" -> {
                openDialog?.upDateVip(true)
            }
        }
    }

    override fun hasMore(): Boolean = false

    override fun hasNoMore(): Boolean = false

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<UserPersonalizeListBean.CardsBean>(parent, R.layout.item_rv_image_cards) {
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val with = getImageLength(2)

        fun getImageLength(span: Int): Int {
            val padding = ResUtil.getDimen(context, R.dimen.list_padding)
            // The screen width minus both side paddings and the gaps between columns, halved; a
            // 1080 px screen with 30 px padding and a 21 px gap at span 2 gives (1080 - 60 - 21) /
            // 2 = 499 px.
            return (DimenUtil.getScreenWidth(context) - (2 * padding) - imageGap * (span - 1)) / 2
        }

        override fun setData(data: UserPersonalizeListBean.CardsBean?) {
            super.setData(data)
            itemView.layoutParams.width = with
            // Keeps a 168:100 width-to-height ratio; a 499 px width gives 49900 / 168 = 297 px
            // after integer division.
            itemView.layoutParams.height = itemView.layoutParams.width * 100 / 168
            ImageManager.load(data?.img, ivImage)
            itemView.setOnClickListener {
                if (openDialog == null) {
                    openDialog = PendantsDialog(mContext, 2)
                }
                // The shared dialog gets this card's image and id before updateUI and show, so it
                // reflects the card tapped last.
                openDialog?.setUrl(data!!.img)
                openDialog?.setId(data!!.id.toString())
                openDialog?.updateUI()
                openDialog?.show()
            }
        }
    }
}
