/*
 * Shows the growth-value detail records in a paged list that loads ten at a time. `getData` asks
 * the API for the current page; a refresh resets the page to 1 and bumps a generation counter.
 * Each response or error checks that counter and is dropped if a newer refresh started after it
 * was requested. The first page replaces the adapter's contents, and a page with fewer than ten
 * records ends load-more. Each record is wrapped in an `ItemType` and shown by `ListViewHolder` as
 * a description, a time and a signed income.
 */
package com.selvenor.petalarm.ui.user

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.base.BaseListActivity
import module.bean.UserLevelDetialBean
import module.common.viewholder.ItemType
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer

/**
 *    Desc: 用户成长值明细
 */
class UserlevelDetailActivity : BaseListActivity<ItemType>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("成长值明细")
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    /**
     * Only a refresh increments this counter, and each request compares the value it captured
     * against it.
     */
    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            requestGen++
        }
        // Both values are captured before the async call, so later page changes or refreshes do
        // not affect how this response is handled. For example, if a refresh runs while page 3 is
        // loading, `requestGen` goes from 1 to 2 and the page-3 response, which holds 1, is thrown
        // away.
        val gen = requestGen
        val requestPage = page
        getApi().getuserLevelDetial(requestPage).compose(ioScheduler())
                .compose(ErrorTransformer())
                .subscribe({ result ->
                    if (gen != requestGen) return@subscribe
                    if (null != result) {
                        val mListAdapter = mListAdapter
                        // Only a first-page response clears the list, so later pages are appended.
                        if (requestPage == 1) {
                            mListAdapter.clear()
                        }
                        // The empty view appears only when the first page has no records; an empty
                        // later page leaves the existing items showing.
                        if (requestPage == 1 && result.isEmpty()) {
                            rvList.showEmpty()
                        } else {
                            rvList.showRecycler()
                        }
                        var count = 0
                        for (listBean in result) {
                            mListAdapter.add(ItemType(TYPE_RECOM, listBean))
                            count++
                        }
                        // fewer than a full page means there is nothing more to load
                        if (count < 10) {
                            // For example, a page of 7 records stops load-more, while exactly 10
                            // records leaves it on.
                            mListAdapter.stopMore()
                        }
                        // The page advances only after a non-null result, so a failed request is
                        // retried on the same page.
                        page++
                        mListAdapter.notifyDataSetChanged()
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                    // An error from a superseded request is still printed, but no toast is shown
                    // for it.
                    if (gen != requestGen) return@subscribe
                    throwable.message?.myToast()
                })
    }

    inner class ListViewHolder(parent: ViewGroup) :
            BaseViewHolder<ItemType>(parent, R.layout.item_rv_user_level_detail) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvContent)
        private val tvCreateTime: TextView = itemView.findViewById(R.id.tvCreateTime)
        private val tvNumber: TextView = itemView.findViewById(R.id.textview_number)


        override fun setData(bean: ItemType) {
            // The cast works because `getData` only adds `ItemType`s that wrap these beans.
            val bean = bean.data as UserLevelDetialBean

            tvTitle.text = bean.desc
            tvCreateTime.text = bean.created_at
            // For example, an income of 5 is shown as "+5".
            tvNumber.text = "+${bean.income}"

        }

    }

    companion object {

        /**
         * Every item is tagged with this view type, and `onCreateVH` builds the same holder
         * whatever the type.
         */
        private const val TYPE_RECOM = 4
    }


}
