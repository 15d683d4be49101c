/*
 * Shows the brand tab of a mall category screen, fetching every brand group in one request for the
 * pet type chosen in the parent MallCategoryFragment. The result is rebuilt as a synthetic first
 * group of recommended brands followed by the server's brand types. Each group row holds its own
 * three-column grid of brand cells. All cells share an image height worked out once in initData
 * from the screen width. Tapping a brand opens BrandGoodsListActivity with that brand's id and
 * name.
 */
package com.selvenor.petalarm.ui.mall.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.goods.BrandGoodsListActivity

import module.base.BaseListFragment
import module.bean.BrandBean
import module.bean.BrandListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 分类-品牌tab
 */
class MallCategoryBrandFragment : BaseListFragment<BrandListBean.BrandTypesBean>() {
    /**
     * Sets the column count of each nested grid and is also used to divide the screen width in
     * initData, so both stay in step.
     */
    private val span = 3
    /**
     * Computed in initData and read when each brand cell is created, where it is applied as the
     * avatar height.
     */
    private var imageHeight = 0
    private val itemGap = 10f.dp2px()

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // Half of one column's width, after removing the list padding on both sides and the gaps
        // between columns. With a 1080px screen, 30px padding and a 30px gap: (1080 - 60 - 60) / 3
        // / 2 = 160px, with integer division dropping any remainder.
        imageHeight =
            (DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2 - (span - 1) * itemGap) / span / 2
        rvList.addItemDecoration(
            LinearItemDecoration()
                .lineWidth(5f.dp2px())
        )
    }

    override fun getData() {
        // The no-argument load always goes through the refresh path.
        getData(true)
    }

    override fun getData(isRefresh: Boolean) {
        // Every call clears and replaces the whole list, whatever isRefresh says.
        getApi()
            .brandList((parentFragment as MallCategoryFragment).petTypeId())
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { rvList.setRefreshing(false) }
            .subscribe({
                mListAdapter.run {
                    clear()
                    // The recommended brands are wrapped in a made-up group so they show first
                    // under their own heading.
                    add(BrandListBean.BrandTypesBean().apply {
                        name = "热门品牌"
                        brands.addAll(it.recommend_brands)
                    })
                    addAll(it.brand_types)
                    // The whole data set arrives in one response, so loading more is turned off.
                    stopMore()
                    notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                it.message?.myToast()
                mListAdapter.pauseMore()
            })
    }

    override fun hasNoMore(): Boolean {
        return false
    }

    override fun initLazy(): Boolean {
        return false
    }

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<BrandListBean.BrandTypesBean>(
            parent,
            R.layout.item_rv_mall_brand_type
        ) {
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)
        private val rvList = itemView.findViewById<RecyclerView>(R.id.rvList)
        /**
         * Each group row keeps its own brand adapter and refills it on every rebind.
         */
        private val listAdapter: MyRVAdapter<BrandBean>

        init {
            listAdapter = object : MyRVAdapter<BrandBean>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): MyBaseViewHolder<BrandBean> {
                    return BrandViewHolder(parent)
                }
            }
            rvList.run {
                addItemDecoration(
                    LinearItemDecoration()
                        .lineWidth(itemGap)
                )
                // Uses the same span as the height calculation, so cell width and image height
                // match.
                layoutManager = GridLayoutManager(mContext, span)
                adapter = listAdapter
            }
        }

        override fun setData(data: BrandListBean.BrandTypesBean) {
            tvName.text = data.name
            listAdapter.apply {
                // Clearing first stops a recycled row from keeping the previous group's brands.
                clear()
                addAll(data.brands)
                notifyDataSetChanged()
            }
        }

        inner class BrandViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<BrandBean>(parent, R.layout.item_rv_mall_brand) {
            private val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
            private val tvName = itemView.findViewById<TextView>(R.id.tvName)
            private val tvCountry = itemView.findViewById<TextView>(R.id.tvCountry)

            init {
                itemView.setOnClickListener {
                    // The position is read at click time, so a recycled cell opens the brand it
                    // currently shows.
                    val item = listAdapter.getItem(adapterPosition)
                    AnkoInternals.internalStartActivity(
                        requireActivity(),
                        BrandGoodsListActivity::class.java,
                        arrayOf(
                            "key_id" to item.id,
                            "nickname" to item.name
                        )
                    )
                }
                ivAvatar.run {
                    // Applied once when the cell is created, because every cell has the same
                    // column width.
                    layoutParams.height = imageHeight
                    ViewUtil.setPadding(this, 1f.dp2px())
                }
            }

            override fun setData(position: Int, data: BrandBean) {
                ImageManager.load(data.icon, ivAvatar)
                tvName.text = data.name
                tvCountry.text = data.country_name
            }
        }
    }
}
