/*
 * Shows goods as a paged two-column grid, loaded from the brand goods endpoint when the "isBrand"
 * argument is true and from the search endpoint otherwise. The filter fields start from the
 * arguments, and the public setters overwrite them and then ask the list to refresh. Each refresh
 * bumps requestGen, so every callback checks its captured generation and ignores responses from
 * older requests. The dispose handle of each request is kept in requests and run in onDestroyView.
 * The image side length is computed once in onActivityCreated and is read by every holder when it
 * is created.
 */
package com.selvenor.petalarm.ui.mall.goods

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import butterknife.ButterKnife
import butterknife.OnClick

import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.base.BaseListFragment
import module.bean.GoodsBean
import module.ext.dp2px
import module.ext.formatMoney
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.SpannableStringUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

import org.jetbrains.anko.startActivity

class GoodsListFragment : BaseListFragment<GoodsBean>() {

    // 参数
    private var p_goods_cat = ""
    /**
     * Zero means no category; the search map only sends goods_cat when it is above zero.
     */
    private var goods_cat = 0
    /**
     * Zero means no brand, with the same rule as goods_cat.
     */
    private var brand_id = 0

    // 非第一页时懒加载
    override fun initLazy() = (arguments?.getInt("position", 0) ?: 0) != 0

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int) = GoodsViewHolder(parent)

    /**
     * Each argument falls back to the field's current value when it is absent. The image length is
     * derived here, so it must run before any holder is built.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        p_goods_cat = arguments?.getString("p_goods_cat") ?: p_goods_cat
        goods_cat = arguments?.getInt("goods_cat", goods_cat) ?: goods_cat
        brand_id = arguments?.getInt("brand_id", brand_id) ?: brand_id
        val width = DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2
        // For example, with a 1080 px screen, 16 px list_padding and an 8 px gap: width is 1048,
        // and (1048 - 8 * 1) / 2 gives 520 px per cell.
        imageLengthGoods = (width - itemGapGoods * (spanGoods - 1)) / spanGoods
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        rvList.setBackgroundColor(getColorById(R.color.page_default))
        (rvList.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // The vertical margins match the item gap, so the outer spacing equals the spacing
            // between cells.
            bottomMargin = itemGapGoods
            topMargin = itemGapGoods
        }
        ViewUtil.setPaddingHorizontal(rvList, getDimensionById(R.dimen.list_padding))
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(itemGapGoods))
        rvList.layoutManager = GridLayoutManager(mContext, spanGoods)
    }

    /**
     * An empty value leaves "order" out of the search request.
     */
    private var sort = ""

    private var keyword = ""

    /**
     * Holds one dispose callback for every getData call. The list grows with each page loaded and
     * is only emptied in onDestroyView.
     */
    private val requests = mutableListOf<() -> Unit>()

    override fun onDestroyView() {
        // Disposing here stops late responses from touching rvList after the view is gone.
        requests.forEach { it() }
        requests.clear()
        super.onDestroyView()
    }

    /**
     * Incremented on every refresh. A callback whose captured value differs belongs to a
     * superseded request and does nothing.
     */
    private var requestGen = 0

    /**
     * For example, a refresh sends page 1 with gen 1, then setSort refreshes again with gen 2.
     * When the gen 1 reply arrives, it is dropped, and its doFinally leaves the spinner running
     * for the gen 2 request.
     */
    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            requestGen++
        }
        val gen = requestGen
        // page changes after a successful response, so the page sent is captured here. Only a
        // reply for page 1 clears the old items.
        val requestPage = page
        if (arguments?.getBoolean("isBrand") == true) {
            val request = getApi().brandGoodsList(brand_id, p_goods_cat, requestPage).compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
                    .subscribe({
                        if (gen != requestGen) return@subscribe
                        if (requestPage == 1) mListAdapter.clear()
                        if (!it.isNullOrEmpty()) mListAdapter.addAll(it)
                        // A page shorter than Const.PAGE_SIZE ends load-more.
                        if (it.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                        // page only advances on success, so after an error the next load asks for
                        // the same page again.
                        page++
                        mListAdapter.notifyDataSetChanged()
                    }, {
                        it.printStackTrace()
                        if (gen != requestGen) return@subscribe
                        it.message?.let { message -> myToast(message) }
                        // On error, load-more is paused instead of stopped, so loading can resume.
                        mListAdapter.pauseMore()
                    })
            requests.add(request::dispose)
        } else {
            // Only filters that are set go into the query: a non-empty string or an id above zero.
            val map = mutableMapOf<String, String>().apply {
                if (p_goods_cat.isNotEmpty()) put("p_goods_cat", p_goods_cat)
                if (goods_cat > 0) put("goods_cat", goods_cat.toString())
                if (brand_id > 0) put("brand_id", brand_id.toString())
                if (TextUtils.isEmpty(keyword).not()) put("keywords", keyword)
                if (sort.isNotEmpty()) put("order", sort)
            }
            val request = getApi().search(map, requestPage).compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
                    .subscribe({ bean ->
                        if (gen != requestGen) return@subscribe
                        if (requestPage == 1) mListAdapter.clear()
                        if (bean?.results.isNullOrEmpty().not()) mListAdapter.addAll(bean!!.results)
                        // Search pages are compared against 10 here, not Const.PAGE_SIZE. A null
                        // bean counts as zero items and stops load-more.
                        if ((bean?.results?.size ?: 0) < 10) mListAdapter.stopMore()
                        page++
                        mListAdapter.notifyDataSetChanged()
                    }, {
                        it.printStackTrace()
                        if (gen != requestGen) return@subscribe
                        it.message?.let { message -> myToast(message) }
                        mListAdapter.pauseMore()
                    })
            requests.add(request::dispose)
        }
    }

    /**
     * Replacing the sort order starts a fresh refresh from page 1 with a new generation.
     */
    fun setSort(sort: String) {
        this.sort = sort
        rvList.setRefreshing(true, true)
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
        // Here isFilterSet depends only on brand_id and goods_cat, not on the keyword.
        isFilterSet = brand_id > 0 || goods_cat > 0
        // The refresh only happens once the fragment is initialised. Before that, the keyword is
        // just stored for the first load.
        if (isInit) rvList.setRefreshing(true, true)
    }

    /**
     * Callers can read this value, but only setKeyword and setFilter change it.
     */
    var isFilterSet = false
        private set

    /**
     * Replaces all four filters at once, using hot_search as the keyword. p_goods_cat does not
     * count toward isFilterSet, and the refresh is not gated on isInit.
     */
    fun setFilter(hot_search: String, brand_id: Int, p_goods_cat: String, goods_cat: Int) {
        this.keyword = hot_search
        this.brand_id = brand_id
        this.p_goods_cat = p_goods_cat
        this.goods_cat = goods_cat
        isFilterSet = keyword.isNotEmpty() || brand_id > 0 || goods_cat > 0
        rvList.setRefreshing(true, true)
    }

    override fun hasNoMore(): Boolean = false

    /**
     * This stays 0 until onActivityCreated computes it.
     */
    private var imageLengthGoods = 0

    private val spanGoods = 2
    private val itemGapGoods = dp2px(4f)

    /**
     * Inner class, so it can read the fragment's imageLengthGoods, mListAdapter and activity.
     */
    inner class GoodsViewHolder(parent: ViewGroup) : BaseViewHolder<GoodsBean>(parent, R.layout.item_rv_main_mall_goods) {
        private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)
        private val tvInfo = itemView.findViewById<TextView>(R.id.tvInfo)
        private val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        private val tvOriginPrice = itemView.findViewById<TextView>(R.id.tvOriginPrice)
        private val tvSales = itemView.findViewById<TextView>(R.id.tvSales)

        init {
            ButterKnife.bind(this, itemView)
            // Only the height is fixed to the computed cell length; the width comes from the
            // layout.
            ivImage.layoutParams.height = imageLengthGoods
            itemView.setOnClickListener {
                // The item is looked up by dataPosition at click time, so it matches the current
                // list contents. Its id is passed to the detail screen as "key_id".
                val bean = mListAdapter.getItem(dataPosition) as GoodsBean
                requireActivity().startActivity<GoodsDetailActivity>("key_id" to bean.id)
            }
        }

        // Taps on ivCart reach this method through the ViewBinding class.
        @OnClick(R.id.ivCart)
        fun onClick(view: View) {
            when (view.id) {
            }
        }

        override fun setData(data: GoodsBean) = data.run {
            ImageManager.load(image, ivImage)
            tvName.text = title
            tvInfo.text = introduction
            // When activity has an id above 0, the activity price becomes the main price and the
            // regular price is shown struck through.
            if ((activity?.id ?: 0) > 0) {
                tvPrice.text = activity!!.price.formatMoney(dp2px(11f), dp2px(11f))
                tvOriginPrice.visibility = View.VISIBLE
                tvOriginPrice.text = SpannableStringUtil.strikeThroughAll(price.formatMoney())
            } else {
                tvPrice.text = price.formatMoney(dp2px(11f), dp2px(11f))
                // Without an activity, the struck-through original price is hidden unless
                // origin_price is above zero.
                tvOriginPrice.visibility = if (origin_price > 0) View.VISIBLE else View.GONE
                tvOriginPrice.text = SpannableStringUtil.strikeThroughAll(origin_price.formatMoney())
            }
            tvSales.text = "销量 $month_sale_num"
        }
    }
}
