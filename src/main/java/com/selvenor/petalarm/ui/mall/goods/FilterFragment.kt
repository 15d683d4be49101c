/*
 * Shows a filter panel as a vertical list of tag groups: hot searches at row 0, brands at row 1,
 * then one row per goods category. setData gives each group an empty placeholder entry first, and
 * each row shows only the entries after it, so a tag at position p is stored as p + 1 and 0 means
 * nothing chosen. Tapping a tag updates indexList (and catIndex for category rows), then rebinds
 * every row so highlights follow. Reset and Save read the selections back through the callback, so
 * setData must have run before either is pressed.
 */
package com.selvenor.petalarm.ui.mall.goods

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.decoration.SpaceDecoration
import com.selvenor.petalarm.R

import module.base.BaseFragment
import module.bean.MallSearchOptionBean
import module.ext.dp2px
import module.util.DimenUtil
import module.widget.MyRVAdapter

class FilterFragment : BaseFragment() {

    companion object {
        /**
         * Rows below this position are the fixed hot-search and brand groups; it is also the
         * single indexList slot shared by all category rows.
         */
        private const val INDEX_CAT = 2
    }

    class Bean(var title: String = "") {
        var id = 0
        var list = mutableListOf<SubBean>()

        class SubBean(var name: String = "", var id: Int = 0)
    }

    /**
     * With nothing chosen, the values come from the placeholder entries: an empty name, brand 0,
     * cat1 "0" and cat2 0.
     */
    var callback: ((reset: Boolean, name: String?, brand: Int?, cat1: String?, cat2: Int?) -> Unit)? = null
    private lateinit var mListAdapter: MyRVAdapter<Bean>
    private var tagTextColor = 0
    private var tagTextColorChecked = 0
    /**
     * -1 while no category row holds a choice; otherwise the adapter position of the chosen
     * category row, which is always 2 or more.
     */
    private var catIndex = -1
    // Selected tag per group (hot search, brand, category), offset by one; 0 means nothing selected
    private val indexList = mutableListOf<Int>()

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext as Activity)
    }

    override fun getContentViewId() = R.layout.fragment_mall_goods_filter

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        tagTextColor = getColorById(R.color.text_default)
        tagTextColorChecked = getColorById(R.color.colorPrimaryMall)
        mListAdapter = object : MyRVAdapter<Bean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListViewHolder(parent)
        }
        this.view!!.findViewById<RecyclerView>(R.id.rvList).apply {
            (layoutParams as LinearLayout.LayoutParams).topMargin = DimenUtil.getStatusBarHeight(mContext!!)
            layoutManager = LinearLayoutManager(mContext)
            adapter = mListAdapter
        }
    }

    @OnClick(R.id.btnReset, R.id.btnSave)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnReset -> {
                catIndex = -1
                // Slots are zeroed rather than removed, so resetFilter can still read all three.
                for (i in indexList.indices) indexList[i] = 0
                refresh()
                resetFilter(true)
            }
            R.id.btnSave -> {
                resetFilter(false)
            }
        }
    }

    private fun resetFilter(reset: Boolean) {
        // Each value is read straight from the placeholder-offset index. For example, hot searches
        // ["a", "b"] give the list ["", "a", "b"], and tapping "b" stores 2, so list[2].name is
        // "b".
        callback?.invoke(reset,
                mListAdapter.getItem(0).list[indexList[0]].name,
                mListAdapter.getItem(1).list[indexList[1]].id,
                if (catIndex > 0) mListAdapter.getItem(catIndex).id.toString() else 0.toString(),
                if (catIndex > 0) mListAdapter.getItem(catIndex).list[indexList[2]].id else 0)
    }

    fun isEmpty() = mListAdapter.count == 0

    fun setData(data: MallSearchOptionBean) {
        mListAdapter.clear()
        var bean = Bean("热门搜索")
        bean.list.add(Bean.SubBean())
        // Hot-search ids are just 1-based positions, leaving 0 for the placeholder.
        data.hot_search.forEachIndexed { index, name -> bean.list.add(Bean.SubBean(name, index + 1)) }
        mListAdapter.add(bean)

        bean = Bean("品牌")
        bean.list.add(Bean.SubBean())
        data.brands.forEach { bean.list.add(Bean.SubBean(it.name, it.id)) }
        mListAdapter.add(bean)

        // Each category becomes its own row carrying the category id, which is sent as cat1 when
        // one of its children is chosen.
        data.goods_cats.forEach {
            bean = Bean(it.title).apply { id = it.id }
            bean.list.add(Bean.SubBean())
            it.child.forEach { bean.list.add(Bean.SubBean(it.title, it.id)) }
            mListAdapter.add(bean)
        }
        indexList.clear()
        // Only three slots are needed whatever the category count, because just one category row
        // can hold a choice at a time.
        repeat(3) { indexList.add(0) }

        mListAdapter.notifyDataSetChanged()
    }

    fun clearHotSearch() {
        // Before setData has run, indexList is empty, so this does nothing.
        if (indexList.isNotEmpty()) {
            indexList[0] = 0
            refresh()
        }
    }

    fun refresh() {
        mListAdapter.notifyDataSetChanged()
    }

    inner class ListViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<Bean>(parent, R.layout.item_rv_mall_goods_filter) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tagContainer = itemView.findViewById<RecyclerView>(R.id.tagContainer)

        /**
         * The row's position selects which group the tag holders read and write.
         */
        val index
            get() = adapterPosition

        private val listAdapter = object : MyRVAdapter<Bean.SubBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TagViewHolder(parent)
        }

        init {
            tagContainer.addItemDecoration(SpaceDecoration(dp2px(10f)))
            tagContainer.addItemDecoration(SpacingItemDecoration(0, dp2px(10f)))
            tagContainer.layoutManager = ChipsLayoutManager.newBuilder(mContext).build()
            tagContainer.adapter = listAdapter
        }

        override fun setData(position: Int, data: Bean) {
            tvTitle.text = data.title
            listAdapter.clear()
            // The first entry is the empty "none selected" placeholder
            for (i in 1 until data.list.size) listAdapter.add(data.list[i])
            listAdapter.notifyDataSetChanged()
        }

        inner class TagViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<Bean.SubBean>(parent, R.layout.item_rv_mall_goods_filter_tag) {
            private val tvText = itemView as TextView

            override fun setData(position: Int, data: Bean.SubBean) {
                // A category tag is checked only when its own row is the chosen one. Tapping the
                // second tag in row 3 sets catIndex to 3 and slot 2 to 2, so the same position in
                // row 4 stays unchecked.
                val checked = when (index) {
                    in 0 until INDEX_CAT -> indexList[index] == position + 1
                    else -> catIndex == index && indexList[INDEX_CAT] == position + 1
                }
                // mutate gives this tag its own drawable state instead of sharing the constant
                // state held by other users of the resource.
                tvText.background = (if (checked) getDrawableById(R.drawable.shape_rect_r12dp_stroke_w1dp_primarymall) else getDrawableById(R.drawable.shape_rect_r12dp_solid_e8e8e8)).mutate()
                tvText.setTextColor(if (checked) tagTextColorChecked else tagTextColor)
                tvText.text = data.name
            }

            override fun onItemClick(position: Int) {
                when (index) {
                    in 0 until INDEX_CAT -> {
                        indexList[index] = position + 1
                    }
                    else -> {
                        // Choosing in another category row moves catIndex there, so the earlier
                        // row's choice drops its highlight on rebind.
                        catIndex = index
                        indexList[INDEX_CAT] = position + 1
                    }
                }
                // The outer adapter is refreshed rather than this row's, so the rows that lost a
                // selection redraw too.
                mListAdapter.notifyDataSetChanged()
            }
        }
    }
}
