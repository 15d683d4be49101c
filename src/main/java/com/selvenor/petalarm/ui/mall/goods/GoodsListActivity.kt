/*
 * Shows a goods list with a four-tab sort bar above it and a filter panel in a side drawer, and
 * passes the chosen sort, keyword and filter on to a GoodsListFragment. The selected sort is kept
 * as a string in sortType. The sort tabs take both their label and their highlight from that
 * string's position in sortTypes, so each change to sortType, keyword or filter is followed by
 * notifyDataSetChanged. The drawer's FilterFragment reports its choices through a callback, which
 * closes the drawer and forwards them to the list fragment. initData must create both fragments
 * before setKeyword runs, because that method uses both.
 */
package com.selvenor.petalarm.ui.mall.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.common.ChooseDialog

import module.base.BaseActivity
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.ViewUtil
import module.widget.MyRVAdapter

class GoodsListActivity : BaseActivity() {
    companion object {
        private val itemSorts = listOf("默认", "销量", "价格", "筛选")
        /**
         * Dropdown entries for the first tab; their indices line up with sortTypes 0 to 3, which
         * the dialog and sortIndex rely on.
         */
        private val itemSortDefaultKeys = mutableListOf("默认排序", "按人气", "最新上架", "按评论")
        /**
         * Short labels shown on the first tab, indexed by sortIndex.
         */
        private val itemSortDefaultValues = listOf("默认", "人气", "最新", "评论")
        /**
         * Indices 0 to 3 are the dropdown choices, and 4 and 5 belong to the second and third
         * tabs; because indexOf returns the first match, an empty sortType always maps to 0 and
         * never to 6.
         */
        val sortTypes = listOf("", "month_sale", "new", "comment", "sale", "price", "")
    }

    lateinit var fragment: GoodsListFragment
    private lateinit var filterFragment: FilterFragment
    lateinit var mListAdapterSort: MyRVAdapter<String>
    private var p_goods_cat = ""
    private var keyword = ""

    /**
     * An empty value means default ordering; only values from sortTypes are assigned here.
     */
    var sortType = ""

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setTransparentForDrawerLayout(this, findViewById(R.id.drawerLayout))
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("nickname") ?: "全部商品"
        p_goods_cat = intent.getStringExtra("p_goods_cat") ?: p_goods_cat

        //region 排序Adapter
        mListAdapterSort = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRVAdapter.MyBaseViewHolder<String> =
                    SortViewHolder(parent)
        }

        mListAdapterSort.addAll(itemSorts)
        findViewById<RecyclerView>(R.id.rvListSort).run {
            // One span per tab, so the four tabs share the row evenly.
            layoutManager = GridLayoutManager(mContext, itemSorts.size)
            adapter = mListAdapterSort
        }
        //endregion

        fragment = GoodsListFragment()
                .put("p_goods_cat", p_goods_cat)
                .put("goods_cat", intent.getIntExtra("goods_cat", 0))
                .put("brand_id", intent.getIntExtra("brand_id", 0)) as GoodsListFragment
        addChildFragment(R.id.flContainer, fragment)

        // The filter drawer takes 90% of the screen width, e.g. 972px on a 1080px screen.
        findViewById<FrameLayout>(R.id.flContainerFilter).layoutParams.width =
                (DimenUtil.getScreenWidth(mContext) * 0.9f).toInt()
        filterFragment = FilterFragment()
        filterFragment.callback = { clear, hot_search, goods_cat, p_goods_cat, brand_id ->
            run {
                closeDrawer()
                // The keyword is dropped when the filter is cleared, or when a hot search term
                // arrives while a keyword is set; only this field is reset here, and setFilter
                // carries the new filter to the list.
                if (clear || (!TextUtils.isEmpty(hot_search) && !TextUtils.isEmpty(keyword)))
                    keyword = ""

                // Null filter values become an empty string or 0 before they reach the list.
                fragment.setFilter(hot_search ?: "", goods_cat ?: 0, p_goods_cat ?: "", brand_id ?: 0)
                // Redraws the tabs so the filter tab picks up the new isFilterSet state.
                mListAdapterSort.notifyDataSetChanged()
            }
        }

        addChildFragment(R.id.flContainerFilter, filterFragment)

        //获取搜索关键字
        keyword = intent.getStringExtra("keyword") ?: keyword
        // Runs last because setKeyword calls into both fragment and filterFragment, which are
        // lateinit.
        setKeyword(keyword)
    }

    private fun setKeyword(keyword: String) {
        this.keyword = keyword
        fragment.setKeyword(keyword)
        // A non-empty keyword clears the hot search choice in the filter panel.
        if (!TextUtils.isEmpty(keyword))
            filterFragment.clearHotSearch()
        mListAdapterSort.notifyDataSetChanged()
    }

    override fun getContentViewId(): Int = R.layout.activity_goods_list

    //region SortViewHolder Adapter
    inner class SortViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_mall_goods_sort) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        override fun setData(position: Int, data: String) {
            // Only the first tab shows a down arrow, marking it as the one that opens a dropdown.
            ViewUtil.setDrawableRight(tvName, if (position == 0)
                getDrawableById(R.drawable.ic_arrow_down) else null)

            val i = sortIndex()
            tvName.text = if (position == 0)
                // For i from 0 to 3 this shows the matching short label; for sale or price (i of 4
                // or 5) it falls back to the label at index 0.
                if (i < itemSortDefaultValues.size) itemSortDefaultValues[i] else itemSortDefaultValues[0]
            else data

            // Apart from the filter tab, exactly one sort tab is highlighted: the first for
            // indices 0 to 3, the second for 4 and the third for 5; e.g. sortType "price" gives
            // i=5 and colors tab 2.
            var textColor = R.color.text_default
            // The filter tab's color follows the fragment's filter state and does not depend on
            // sortType.
            if (position == 3) {
                if (fragment.isFilterSet) {
                    textColor = R.color.colorPrimaryMall
                }
            } else if (
                    if (i in 0..3) position == 0
                    else when (i) {
                        4 -> position == 1
                        5 -> position == 2
                        else -> false
                    }
            ) {
                textColor = R.color.colorPrimaryMall
            }
            tvName.setTextColor(getColorById(textColor))
        }

        override fun onItemClick(position: Int) {
            when (position) {
                0 -> {
                    // The dialog is placed below the app bar plus the sort row, using their
                    // measured heights.
                    object : ChooseDialog(mContext,
                            this@GoodsListActivity.findViewById<RecyclerView>(R.id.rvListSort).measuredHeight + appBar.measuredHeight,
                            itemSortDefaultKeys) {
                        /**
                         * Dialog positions equal sortTypes indices 0 to 3, so the current choice
                         * is shown as ticked.
                         */
                        override fun isChecked(position: Int): Boolean = sortIndex() == position

                        override fun itemClick(position: Int) {
                            dismiss()

                            sortType = sortTypes[position]
                            mListAdapterSort.notifyDataSetChanged()
                            fragment.setSort(sortType)
                        }
                    }.show()
                }
                1, 2 -> {
                    // Maps tab 1 to sortTypes[4] and tab 2 to sortTypes[5], e.g. 1 + 4 - 1 = 4.
                    sortType = sortTypes[position + itemSortDefaultKeys.size - 1]
                    mListAdapterSort.notifyDataSetChanged()
                    fragment.setSort(sortType)
                }
                3 -> {
                    // Filter options are fetched only while the panel has no data; later opens
                    // just refresh it.
                    if (filterFragment.isEmpty()) {
                        val options = mutableMapOf<String, String>()
                        if (!TextUtils.isEmpty(p_goods_cat))
                            options["p_goods_cat"] = p_goods_cat
                        // The request is scoped to the parent category when one was passed in; the
                        // drawer opens only after a successful load, and an error shows its
                        // message as a toast.
                        getApi().searchOption(options)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext))
                                .subscribe({
                                    filterFragment.setData(it)
                                    this@GoodsListActivity.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(this@GoodsListActivity.findViewById<View>(R.id.flContainerFilter))
                                }, {
                                    it.printStackTrace()
                                    it.message?.run { myToast(this) }
                                })
                    } else {
                        filterFragment.refresh()
                        this@GoodsListActivity.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(this@GoodsListActivity.findViewById<View>(R.id.flContainerFilter))
                    }
                }
            }
        }
    }
    //endregion

    fun sortIndex() = sortTypes.indexOf(sortType)

    private fun closeDrawer() {
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById(R.id.flContainerFilter))
    }

    //搜索关键字
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 30 that carries data can supply a new keyword.
        if (resultCode == Activity.RESULT_OK && requestCode == 30 && data != null) {
            data.getStringExtra("keyword")?.run { setKeyword(this) }
        }
    }

    override fun onBackPressedSupport() {
        // Back first closes an open filter drawer instead of leaving the screen.
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(findViewById(R.id.flContainerFilter))) {
            closeDrawer()
        } else {
            super.onBackPressedSupport()
        }
    }
}
