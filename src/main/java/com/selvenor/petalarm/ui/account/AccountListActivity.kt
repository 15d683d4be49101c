/*
 * Shows a paged list of account entries for one pet and one entry type, each row with an icon,
 * name, date, remark, amount and a grid of thumbnails. getData fetches pages from accountTypedList
 * into mListAdapter and stops paging once a page brings fewer than 10 entries. A generation
 * counter makes responses from requests overtaken by a refresh do nothing. Tapping a row opens
 * AccountEditActivity, and a long press asks for confirmation, deletes the entry, broadcasts a
 * change event and reloads the list.
 */
package com.selvenor.petalarm.ui.account

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvenor.petalarm.R

import com.jude.easyrecyclerview.adapter.BaseViewHolder

import module.base.BaseListActivity
import module.bean.AccountDetailBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.viewLargeImage
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DataUtil
import module.util.DimenUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil
import module.widget.listener.EmptyItemClickListener

import org.greenrobot.eventbus.EventBus

class AccountListActivity : BaseListActivity<AccountDetailBean>() {

    private val TAG = AccountListActivity::class.java.simpleName

    /**
     * Number of columns in each row's thumbnail grid; it also divides the width when imageLength
     * is computed.
     */
    private val span = 3
    private val imageGap = dp2px(10f)
    private val imageRadius = dp2px(5f)


    /**
     * This and type keep 0 when the intent lacks the extra, because the current value is passed as
     * the default.
     */
    private var pet_id = 0
    private var type = 0

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<AccountDetailBean> {
        return ListViewHolder(parent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "${intent.getStringExtra("nickname")}账单"
        pet_id = intent.getIntExtra("pet_id", pet_id)
        type = intent.getIntExtra("type", type)

        // Width left for the thumbnail grid. For example, with 320 px left and a 30 px gap,
        // imageLength = (320 - 2 * 30) / 3 = 86, using integer division.
        val width = DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2 - dp2px(42f)
        imageLength = (width - (span - 1) * imageGap) / span

        // The cast throws if rvList's layout params are not LinearLayout.LayoutParams.
        val params = rvList.layoutParams as LinearLayout.LayoutParams
        params.topMargin = dp2px(1f)
        rvList.setBackgroundColor(Color.WHITE)

    }


    /**
     * Set in initData and read when each ImageViewHolder is created, so rows must not be built
     * before initData runs.
     */
    private var imageLength = 0

    /**
     * Goes up on every refresh; each request keeps its own copy so late callbacks from older
     * requests can tell they are stale.
     */
    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        Log.e(TAG, "账本-明细-某类型-列表 --------- ")
        if (isRefresh) {
            page = 1
            requestGen++
        }
        val gen = requestGen
        // Captured because page moves on after each success; only a first-page result clears the
        // adapter.
        val requestPage = page
        getApi().accountTypedList(pet_id, type, AccountMainActivity.type, requestPage)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Only the newest request hides the refresh indicator, so an old request finishing
                // late cannot cancel a newer spinner.
                if (gen == requestGen) rvList.setRefreshing(false)
            }
            .subscribe({
                if (gen != requestGen) return@subscribe
                val adapter = mListAdapter
                if (requestPage == 1) {
                    adapter.clear()
                }
                val books = it?.books
                if (books?.isNotEmpty() == true) {
                    adapter.addAll(books)
                }
                // A short page, including a null or missing books list, is taken as the last one;
                // for example, 7 entries stops load-more.
                if ((books?.size ?: 0) < 10) {
                    adapter.stopMore()
                }
                // Moves forward even after an empty page, so the next load asks for the following
                // page.
                page++

                adapter.notifyDataSetChanged()

            }, {
                it.printStackTrace()
                // Errors from superseded requests are still printed but are neither shown nor
                // allowed to pause loading.
                if (gen != requestGen) return@subscribe
                it.message?.let {
                    myToast(it)
                }
                mListAdapter.pauseMore()
            })

    }

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<AccountDetailBean>(parent, R.layout.item_rv_account_list) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvRemark: TextView = itemView.findViewById(R.id.tvRemark)
        private val tvCost: TextView = itemView.findViewById(R.id.tvCost)
        private val rlListImage: View = itemView.findViewById(R.id.rlListImage)
        private val rvListImage: RecyclerView = itemView.findViewById(R.id.rvListImage)


        init {
            itemView.setOnClickListener { onItemClick() }
            // Touches on the thumbnail grid that the listener reports as a click go to the same
            // edit screen as a row tap.
            rvListImage.setOnTouchListener(object : EmptyItemClickListener() {
                override fun click() {
                    onItemClick()
                }
            })
            itemView.setOnLongClickListener {
                DialogUtil.showMsgDialog(mContext, "是否删除该记录？", getString(R.string.btn_cancel), getString(R.string.btn_delete)
                ) { dialog, option ->
                    dialog.dismiss()
                    if (option == 1) {//确定删除
                        // The entry is looked up by position only when the user confirms, not when
                        // the dialog opens.
                        getApi().accountDelete(mListAdapter.getItem(dataPosition).id)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext))
                            .subscribe({
                                myToast("删除成功")
                                // Other screens learn about the change through a plain string
                                // event; this list then reloads itself.
                                EventBus.getDefault().post("event_bus_account_change")
                                rvList.setRefreshing(true, true)

                            }, {
                                it.printStackTrace()
                                it.message?.let {
                                    myToast(it)
                                }
                            })
                    }
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }


        override fun setData(data: AccountDetailBean) {
            ImageManager.load(data.note_type_icon, ivIcon)
            tvName.text = data.note_type_name
            tvTime.text = data.bookkeeping_date
            tvRemark.text = data.description
            tvCost.text = DataUtil.getMoney(data.amount)
            // Each row owns one image adapter; clearing it first keeps a recycled row from still
            // showing images of the entry it showed before.
            val adapter = listAdapter
            adapter.clear()
            adapter.addAll(data.images)
            adapter.notifyDataSetChanged()
            // The thumbnail area is hidden when the entry has no images.
            rlListImage.visibility = if (adapter.size == 0) View.GONE else View.VISIBLE
        }


        fun onItemClick() {
            // Forwards the nickname and list extras from this activity's own intent and uses
            // request code 30.
            AccountEditActivity.start(mThis, pet_id, mListAdapter.getItem(dataPosition).id, intent.getStringExtra("nickname"), intent.getStringExtra("list"), 30)
        }

        private val listAdapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                    : MyRVAdapter.MyBaseViewHolder<String> {
                return ImageViewHolder(parent)
            }
        }

        /**
         * Must stay below listAdapter, because initializers and init blocks run in source order;
         * placed higher, it would attach an adapter that is not yet set.
         */
        init {
            rvListImage.addItemDecoration(LinearItemDecoration()
                .lineWidth(imageGap))
            rvListImage.layoutManager = GridLayoutManager(mContext, span)
            rvListImage.adapter = listAdapter
        }

        inner class ImageViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image) {

            private val ivImage = itemView as ImageView

            init {
                // Fixes each thumbnail's height to the side length computed in initData.
                ivImage.layoutParams.height = imageLength
            }


            override fun setData(position: Int, data: String) {
                ImageManager.load(data, ivImage, imageLength, imageLength, imageRadius)
            }

            override fun onItemClick(position: Int) {
                // Opens the row's full image set, starting at the tapped image.
                viewLargeImage(this@AccountListActivity, listAdapter.getAllData(), position)
            }
        }
    }
}
