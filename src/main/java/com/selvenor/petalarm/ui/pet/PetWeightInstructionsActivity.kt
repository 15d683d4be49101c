/*
 * Shows a fixed list of six instruction entries, each pairing a string resource with a drawable,
 * inside the list screen supplied by BaseListActivity. initData builds the entries locally and
 * hands them to mListAdapter. The refresh and load-more hooks return false and getData is empty,
 * so no data is ever fetched. Each row comes from onCreateVH, whose holder binds an entry's icon
 * and text.
 */
package com.selvenor.petalarm.ui.pet

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.base.BaseListActivity
import module.bean.GrowthWeightInstructionBean

class PetWeightInstructionsActivity: BaseListActivity<GrowthWeightInstructionBean>() {

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("体重指标计算说明")
        // Entries are added in resource order 1 to 6, and that is the order the rows appear in.
        val list = ArrayList<GrowthWeightInstructionBean>()
        val bean1 = GrowthWeightInstructionBean(getString(R.string.growth_description_1),R.drawable.icon_growth_description_1)
        val bean2 = GrowthWeightInstructionBean(getString(R.string.growth_description_2),R.drawable.icon_growth_description_2)
        val bean3 = GrowthWeightInstructionBean(getString(R.string.growth_description_3),R.drawable.icon_growth_description_3)
        val bean4 = GrowthWeightInstructionBean(getString(R.string.growth_description_4),R.drawable.icon_growth_description_4)
        val bean5 = GrowthWeightInstructionBean(getString(R.string.growth_description_5),R.drawable.icon_growth_description_5)
        val bean6 = GrowthWeightInstructionBean(getString(R.string.growth_description_6),R.drawable.icon_growth_description_6)
        list.add(bean1)
        list.add(bean2)
        list.add(bean3)
        list.add(bean4)
        list.add(bean5)
        list.add(bean6)
        // The adapter is filled before it is attached to rvList, so the list first shows with all
        // six rows.
        mListAdapter.addAll(list)
        rvList.setRefreshing(false)
        rvList.adapter = mListAdapter
    }

    override fun hasRefresh(): Boolean {
        return false
    }

    /**
     * Left empty because every entry is built in initData and nothing is loaded later.
     */
    override fun getData(isRefresh: Boolean) {
    }
    override fun needLoadMore(): Boolean {
        return false
    }

    override fun hasNoMore(): Boolean {
        return false
    }
    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<GrowthWeightInstructionBean> {
        return ListViewHolder(parent)
    }

    /**
     * The holder inflates the item layout once, and its views are looked up in init and reused on
     * every setData call.
     */
    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<GrowthWeightInstructionBean>(parent, R.layout.item_rv_growth_weight_instruction) {
        private val ivIcon: ImageView
        private val tvDescription: TextView

        /**
         * Binds the entry's drawable resource and description string into the two views looked up
         * in init.
         */
        override fun setData(bean: GrowthWeightInstructionBean) {
            super.setData(bean)
            ivIcon.setImageResource(bean.imageRes)
            tvDescription.setText(bean.description)
        }

        init {
            ivIcon = itemView.findViewById(R.id.iv_icon)
            tvDescription = itemView.findViewById(R.id.tv_description)
        }
    }
}
