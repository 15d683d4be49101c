/*
 * Shows the mall home screen. One main request fills the banner and its dot indicator, the
 * category grid, the coupon ad, the DailyCrazy section with its countdown and the second-level
 * category tabs, then chains a paged goods request for the selected category. Each list pairs a
 * MyRVAdapter with an inner view holder that reads fragment state such as image sizes and the
 * banner's current page. The goods list pages through page, p_goods_cat and goods_cat, and the
 * footer states in setLoadMoreStatus decide when a tap may fetch more. A countdown loop on its own
 * thread is restarted after each load and on resume, and cancelled on pause, destroy or failure.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.bigkoo.convenientbanner.ConvenientBanner
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.CartActivity
import com.selvenor.petalarm.ui.mall.CategoryActivity
import com.selvenor.petalarm.ui.mall.MoreActivity
import com.selvenor.petalarm.ui.mall.SearchActivity
import com.selvenor.petalarm.ui.mall.coupon.CouponCenterActivity
import com.selvenor.petalarm.ui.mall.daily_crazy.DailyCrazyListActivity
import com.selvenor.petalarm.ui.mall.goods.GoodsDetailActivity
import com.selvenor.petalarm.ui.mall.goods.GoodsListActivity
import com.selvenor.petalarm.ui.paint.PaintGoodsDetailActivity

import module.base.BaseFragment
import module.bean.GoodsBean
import module.bean.GoodsDailyCrazyBean
import module.bean.MallMainBean
import module.common.activity.WebViewActivity
import module.ext.dp2px
import module.ext.formatMoney
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.ActionLoop
import module.util.DataUtil
import module.util.DimenUtil
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.BannerHolder
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.TabEntity

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class MallFragment : BaseFragment() {

    /**
     * Footer states for the goods list. CLICK waits for a tap, LOADING shows the spinner, ERROR
     * invites a retry tap and NO_MORE ends paging; onClick accepts taps only in CLICK or ERROR.
     */
    companion object {
        private const val LOAD_MORE_CLICK = 0
        private const val LOAD_MORE_LOADING = 1
        private const val LOAD_MORE_ERROR = 2
        private const val LOAD_MORE_NO_MORE = 3
    }

    @BindView(R.id.banner)//轮播
    lateinit var banner: ConvenientBanner<MallMainBean.AdsBean>
    /**
     * Binds each ad image and routes taps by plate_type. On every page change it redraws the
     * indicator so the wide dot follows the banner.
     */
    private val bannerHolder = object : BannerHolder<MallMainBean.AdsBean>() {

        override fun onBindViewHolder(imageView: ImageView, data: MallMainBean.AdsBean) {
            ImageManager.load(data.picture, imageView)
        }

        override fun onPageSelected(position: Int) = mListAdapterIndicator.notifyDataSetChanged()

        override fun onItemClick(position: Int, data: MallMainBean.AdsBean) {
            // plate_type 0 opens the ad link in a web view, 1 opens the paint goods detail without
            // arguments and 2 opens goods detail for plate_id; any other value does nothing.
            when (data.plate_type) {
                0 -> WebViewActivity.start(mContext, null, data.link, true, true)
                1 -> requireActivity().startActivity<PaintGoodsDetailActivity>()
                2 -> requireActivity().startActivity<GoodsDetailActivity>("key_id" to data.plate_id)

            }
        }
    }

    @BindView(R.id.rvListIndicator)//指示器
    lateinit var rvListIndicator: RecyclerView
    /**
     * Holds the same ads as the banner, one dot per ad, and is refilled together with it in
     * getData.
     */
    private val mListAdapterIndicator = object : MyRVAdapter<MallMainBean.AdsBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicatorViewHolder {
            return IndicatorViewHolder(parent)
        }
    }

    inner class IndicatorViewHolder(parent: ViewGroup?) : MyRVAdapter.MyBaseViewHolder<MallMainBean.AdsBean>(parent, R.layout.item_rv_main_mall_indicator) {

        override fun setData(position: Int, data: MallMainBean.AdsBean) {
            // The dot for the banner's current page is 12 dp wide and the rest are 4 dp; for
            // example, with three ads on page 1 the widths are 4, 12, 4.
            itemView.layoutParams.width = dp2px(if (position == banner.currentItem) 12f else 4f)
        }

    }

    @OnClick(R.id.btnCart, R.id.btnDailyCrazyMore, R.id.btnMore, R.id.ivAdCoupon, R.id.btnSearch, R.id.listLoadMore)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnCart -> requireActivity().startActivity<CartActivity>()
            R.id.btnDailyCrazyMore -> requireActivity().startActivity<DailyCrazyListActivity>()
            R.id.btnMore -> requireActivity().startActivity<MoreActivity>()
            R.id.ivAdCoupon -> requireActivity().startActivity<CouponCenterActivity>()
            // Request code 30 is matched in onActivityResult, which opens a goods list for the
            // returned keyword.
            R.id.btnSearch -> startActivityForResult(requireActivity().intentFor<SearchActivity>(), 30)
            R.id.listLoadMore -> {
                // Taps while loading or after the last page are ignored, so one tap starts at most
                // one request. page is not reset here, so this fetches the next page.
                if (statusLoadMore == LOAD_MORE_CLICK || statusLoadMore == LOAD_MORE_ERROR) {
                    setLoadMoreStatus(LOAD_MORE_LOADING)
                    getData(false)
                }
            }
        }
    }

    @BindView(R.id.rlListType)//分类导航
    lateinit var rlListType: View
    @BindView(R.id.rvListType)
    lateinit var rvListType: RecyclerView
    private val mListAdapterType = object : MyRVAdapter<MallMainBean.NavsBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
            return TypeViewHolder(parent)
        }
    }

    inner class TypeViewHolder(parent: ViewGroup?) : MyRVAdapter.MyBaseViewHolder<MallMainBean.NavsBean>(parent, R.layout.item_rv_main_mall_type) {

        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)

        override fun setData(position: Int, data: MallMainBean.NavsBean) {
            ImageManager.load(data.icon, ivImage)
            tvName.text = data.title
        }

        override fun onItemClick(position: Int) {
            val bean = mListAdapterType.getItem(position)
            // An id of 0 marks the all-categories entry. Any other item opens a goods list
            // filtered by its link_id, passed as a string, with its title as the nickname.
            if (bean.id == 0) {//全部分类
                requireActivity().startActivity<CategoryActivity>()
            } else {
                requireActivity().startActivity<GoodsListActivity>("p_goods_cat" to bean.link_id.toString(), "nickname" to bean.title)
            }
        }
    }
    private lateinit var mLayoutManagerType: GridLayoutManager
    /**
     * Default column count of the category grid; getData replaces it according to the item count.
     */
    private val spanType = 5

    @BindView(R.id.ivAdCoupon)//优惠券
    lateinit var ivAdCoupon: ImageView

    @BindView(R.id.rvListDailyCrazy)
    lateinit var rvListDailyCrazy: RecyclerView
    private val mListAdapterDailyCrazy = object : MyRVAdapter<GoodsDailyCrazyBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyCrazyViewHolder {
            return DailyCrazyViewHolder(parent)
        }
    }

    inner class DailyCrazyViewHolder(parent: ViewGroup?) : MyRVAdapter.MyBaseViewHolder<GoodsDailyCrazyBean>(parent, R.layout.item_rv_main_mall_daily_crazy) {

        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        private val tvOriginPrice: TextView = itemView.findViewById(R.id.tvOriginPrice)

        init {

            // Height equals one column's share of the screen width, computed in initViewAndData.
            // It is read once when the holder is created, so it must already be set by then, and
            // it holds 0 until it is.
            ivImage.layoutParams.height = imageLengthDailyCrazy
        }

        override fun setData(position: Int, data: GoodsDailyCrazyBean) {
            ImageManager.load(data.goods_info.image, ivImage)
            tvName.text = data.goods_info.title
            tvPrice.text = formatMoney(data.price)
            // The DailyCrazy price is shown plainly and the goods' regular price is struck through
            // beside it.
            tvOriginPrice.text = SpannableStringUtil.strikeThroughAll(formatMoney(data.goods_info.price))
        }

        override fun onItemClick(position: Int) {
            val bean = mListAdapterDailyCrazy.getItem(position)
            // Opens the detail of goods_id, not of the DailyCrazy entry itself.
            requireActivity().startActivity<GoodsDetailActivity>("key_id" to bean.goods_id)
        }
    }
    private lateinit var mLayoutManagerDailyCrazy: GridLayoutManager
    private val spanDailyCrazy = 4
    private var imageLengthDailyCrazy = 0

    internal var p_goods_cat = 0 //一级分类ID
    internal val dataListGoodsType = mutableListOf<MallMainBean.GoodsCatNavsBean>()//二级分类
    @BindView(R.id.tabsType)//二级商品分类
    lateinit var tabsType: CommonTabLayout
    /**
     * Second-level category ID, sent together with p_goods_cat. Both default to the first tab and
     * then follow the tapped tab.
     */
    internal var goods_cat = 0

    @BindView(R.id.rvList)//商品列表
    lateinit var rvList: RecyclerView
    private val mListAdapter = object : MyRVAdapter<GoodsBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
            return GoodsViewHolder(parent)
        }
    }

    inner class GoodsViewHolder(parent: ViewGroup?) : MyRVAdapter.MyBaseViewHolder<GoodsBean>(parent, R.layout.item_rv_main_mall_goods) {

        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvInfo: TextView = itemView.findViewById(R.id.tvInfo)
        private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        private val tvOriginPrice: TextView = itemView.findViewById(R.id.tvOriginPrice)
        private val tvSales: TextView = itemView.findViewById(R.id.tvSales)

        init {
            // Binds the ivCart click to onClick through the matching ViewBinding class.
            ButterKnife.bind(this, itemView)
            ivImage.layoutParams.height = imageLengthGoods
        }

        @OnClick(R.id.ivCart)
        fun onClick(view: View) {
            when (view.id) {
            }
        }

        override fun setData(position: Int, data: GoodsBean) {
            ImageManager.load(data.image, ivImage)
            tvName.text = data.title
            tvInfo.text = data.introduction
            // A positive activity id shows activity.price with the regular price struck through.
            // Otherwise the regular price is shown, and origin_price is struck through only when
            // it is above zero.
            if ((data.activity?.id ?: 0) > 0) {
                tvPrice.text = formatMoney(data.activity.price, dp2px(11f), dp2px(11f))
                tvOriginPrice.visibility = View.VISIBLE
                tvOriginPrice.text = SpannableStringUtil.strikeThroughAll(formatMoney(data.price))
            } else {
                tvPrice.text = formatMoney(data.price, dp2px(11f), dp2px(11f))
                tvOriginPrice.visibility = if (data.origin_price > .0) View.VISIBLE else View.GONE
                tvOriginPrice.text = SpannableStringUtil.strikeThroughAll(formatMoney(data.origin_price))
            }
            tvSales.text = "销量 ${data.month_sale_num}"
        }

        override fun onItemClick(position: Int) {
            val bean = mListAdapter.getItem(position)
            requireActivity().startActivity<GoodsDetailActivity>("key_id" to bean.id)
        }
    }
    private val spanGoods = 2
    /**
     * Used both as the grid's decoration width and as rvList's top and bottom margin.
     */
    private val itemGapGoods = dp2px(4f)
    private var imageLengthGoods = 0
    /**
     * Next page to request. It is reset to 1 on refresh and advanced after each successful goods
     * response.
     */
    private var page = 1

    @BindView(R.id.swipe)
    lateinit var swipe: SwipeRefreshLayout

    @BindView(R.id.listLoadMore)
    lateinit var listLoadMore: View
    @BindView(R.id.listLoadMoreProgress)
    lateinit var listLoadMoreProgress: ProgressBar
    @BindView(R.id.listLoadMoreText)
    lateinit var listLoadMoreText: TextView
    private var statusLoadMore = LOAD_MORE_CLICK

    @BindView(R.id.tvEmptyView)
    lateinit var tvEmptyView: TextView

    /**
     * Last main response. It is null until the first success, and onPause and onResume touch the
     * timer only once it is set.
     */
    private var mBean: MallMainBean? = null
    override fun getContentViewId(): Int {
        return R.layout.fragment_main_mall
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)

        initViewAndData()
    }

    private fun initViewAndData() {
        // Hands the banner to the holder before any data arrives; bannerHolder.setData in getData
        // fills it later.
        bannerHolder.setView(banner)
        rvListIndicator.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // The decoration check stops repeated setup from stacking extra spacing, since
            // initViewAndData runs again from initDataRegainLoad.
            if (itemDecorationCount == 0) addItemDecoration(LinearItemDecoration().lineWidth(dp2px(5f)))
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = mListAdapterIndicator
        }
        mLayoutManagerType = GridLayoutManager(mContext, spanType)
        rvListType.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = mLayoutManagerType
            adapter = mListAdapterType
        }
        // Four equal columns across the screen width, minus the list padding on both sides.
        imageLengthDailyCrazy = (DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2) / spanDailyCrazy
        mLayoutManagerDailyCrazy = GridLayoutManager(mContext, spanDailyCrazy)
        rvListDailyCrazy.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = mLayoutManagerDailyCrazy
            adapter = mListAdapterDailyCrazy
        }
        // Two columns share the width left after both paddings and one gap. For example, a 1080 px
        // screen, 30 px padding and a 12 px gap give (1080 − 60 − 12) / 2 = 504 px per image.
        imageLengthGoods = (DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2 - itemGapGoods * (spanGoods - 1)) / spanGoods
        rvList.apply {
            (layoutParams as ViewGroup.MarginLayoutParams).run {
                topMargin = itemGapGoods
                bottomMargin = itemGapGoods
            }
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            if (itemDecorationCount == 0) addItemDecoration(LinearItemDecoration().lineWidth(itemGapGoods))
            layoutManager = GridLayoutManager(mContext, spanGoods)
            adapter = mListAdapter
        }

        // Pull to refresh reloads the main data, which in turn reloads page 1 of the goods.
        swipe.setOnRefreshListener { getData() }

        // The footer and the empty text stay hidden until the first goods response decides them.
        listLoadMore.visibility = View.GONE
        tvEmptyView.visibility = View.GONE

        getData()
    }

    override fun initDataRegainLoad() {
        super.initDataRegainLoad()
        initViewAndData()
    }

    /**
     * Loads the main data. On success it refills each section from the response and then always
     * chains getData(true) for page 1 of the current category.
     */
    override fun getData() {
        getApi().mallMain()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    showNormalPage()

                    mBean = it
                    mBean?.let { bean ->
                        bannerHolder.setData(bean.ads)

                        mListAdapterIndicator.clear()
                        mListAdapterIndicator.addAll(bean.ads)
                        mListAdapterIndicator.notifyDataSetChanged()

                        mListAdapterType.clear()
                        mListAdapterType.addAll(bean.navs)
                        // The column count follows the item count so rows fill evenly. 4, 7 or 8
                        // items use 4 columns (7 gives rows of 4 and 3), 1, 2, 3 or 6 use 3, and
                        // any other count uses the default 5.
                        val spanSize = when (mListAdapterType.count) {
                            4, 7, 8 -> 4
                            1, 2, 3, 6 -> 3
                            else -> spanType
                        }
                        // Set before notifyDataSetChanged so the grid lays out with the new column
                        // count.
                        mLayoutManagerType.spanCount = spanSize
                        mListAdapterType.notifyDataSetChanged()

                        rlListType.visibility = if (mListAdapterType.count > 0) View.VISIBLE else View.GONE

                        // The coupon image shows only when its picture is neither null nor empty.
                        if (TextUtils.isEmpty(bean.coupon_ad?.picture)) {
                            ivAdCoupon.visibility = View.GONE
                        } else {
                            ivAdCoupon.visibility = View.VISIBLE
                            ImageManager.load(bean.coupon_ad.picture, ivAdCoupon)
                        }

                        mListAdapterDailyCrazy.clear()
                        // A missing activity_goods block and an empty goods list are treated the
                        // same: no items.
                        val hasDailyCrazy = bean.activity_goods?.goods.isNullOrEmpty().not()
                        if (hasDailyCrazy) {
                            mListAdapterDailyCrazy.addAll(bean.activity_goods.goods)
                        }
                        mListAdapterDailyCrazy.notifyDataSetChanged()
                        // The whole DailyCrazy section is hidden when no items arrived.
                        requireView().findViewById<ConstraintLayout>(R.id.clDailyCrazy).visibility = if (mListAdapterDailyCrazy.count == 0) View.GONE else View.VISIBLE

                        // Cancelling before starting keeps a refresh from leaving two countdown
                        // loops running.
                        timer?.cancel()
                        startTimer()

                        dataListGoodsType.clear()
                        dataListGoodsType.addAll(bean.goods_cat_navs)
                        if (dataListGoodsType.isNotEmpty()) {
                            val tabList = ArrayList<CustomTabEntity>()
                            dataListGoodsType.forEach { tabList.add(TabEntity(it.title, 0, 0)) }
                            tabsType.setTabData(tabList)
                            tabsType.visibility = View.VISIBLE
                            rvList.visibility = View.VISIBLE
                            tabsType.setOnTabSelectListener(object : OnTabSelectListener {
                                override fun onTabSelect(position: Int) {
                                    // Reads the latest list, which each successful load replaces.
                                    // A tap switches the category and reloads page 1.
                                    if (dataListGoodsType.isNotEmpty()) {
                                        val bean = dataListGoodsType[position]
                                        p_goods_cat = bean.p_goods_cat
                                        goods_cat = bean.goods_cat
                                        setLoadMoreStatus(LOAD_MORE_CLICK)
                                        getData(true)
                                    }
                                }

                                override fun onTabReselect(position: Int) = Unit
                            })

                            // Defaults to the first tab only while no category is set, so a
                            // refresh keeps the category chosen earlier.
                            if (dataListGoodsType.isNotEmpty() && p_goods_cat <= 0) {
                                val bean = dataListGoodsType[0]
                                p_goods_cat = bean.p_goods_cat
                                goods_cat = bean.goods_cat
                            }
                        } else {
                            tabsType.visibility = View.GONE
                            rvList.visibility = View.GONE
                        }
                    }

                    // Runs whether or not tabs exist, using whatever IDs are current. Resetting
                    // the footer to CLICK first means the goods request's doFinally leaves it
                    // alone.
                    setLoadMoreStatus(LOAD_MORE_CLICK)
                    getData(true)
                }, {
                    // On failure the error page replaces the content, the refresh spinner stops
                    // and the countdown is cancelled.
                    it.printStackTrace()
                    it.message?.run { myToast(this) }
                    showErrorPage()
                    swipe.isRefreshing = false
                    timer?.cancel()
                })
    }

    /**
     * Fetches one page of goods for p_goods_cat and goods_cat. isRefresh restarts at page 1;
     * otherwise the stored page is used, which the previous success already advanced.
     */
    internal fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        getApi().mallMainGoodsList(p_goods_cat, goods_cat, page)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .doFinally {
                    swipe.isRefreshing = false
                    // The success or failure handler runs first and may set NO_MORE or ERROR. Only
                    // a footer still in LOADING goes back to CLICK, so after a full page the
                    // footer is ready for the next tap.
                    if (statusLoadMore == LOAD_MORE_LOADING) {
                        setLoadMoreStatus(LOAD_MORE_CLICK)
                    }
                }
                .subscribe({
                    mListAdapter.run {
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) {
                            clear()
                        }
                        if (!it.isNullOrEmpty()) {
                            addAll(it)
                        }
                        // A page shorter than Const.PAGE_SIZE counts as the last; for example, 7
                        // items with a page size of 10 ends paging.
                        if (it.size < Const.PAGE_SIZE) {
                            setLoadMoreStatus(LOAD_MORE_NO_MORE)
                        }
                        page++
                        notifyDataSetChanged()
                    }
                }, {
                    it.printStackTrace()
                    it.message?.run { myToast(this) }
                    // ERROR lets the footer be tapped to retry the same page, since page was not
                    // advanced.
                    setLoadMoreStatus(LOAD_MORE_ERROR)
                })
    }

    /**
     * Resets the footer to visible with no spinner and the empty text hidden, then applies what
     * differs for the given state.
     */
    private fun setLoadMoreStatus(status: Int) {
        statusLoadMore = status
        tvEmptyView.visibility = View.GONE
        listLoadMore.visibility = View.VISIBLE
        listLoadMoreProgress.visibility = View.GONE
        when (status) {
            LOAD_MORE_CLICK -> {
                listLoadMoreText.text = getString(R.string.label_recyclerview_click)
            }
            LOAD_MORE_LOADING -> {
                listLoadMoreProgress.visibility = View.VISIBLE
                listLoadMoreText.text = getString(R.string.label_recyclerview_loadmore)
            }
            LOAD_MORE_ERROR -> {
                listLoadMoreText.text = getString(R.string.label_recyclerview_error_single_line)
            }
            LOAD_MORE_NO_MORE -> {
                // With no goods at all, the empty text replaces the footer; otherwise the footer
                // shows the no-more label.
                tvEmptyView.visibility = if (mListAdapter.count > 0) View.GONE else View.VISIBLE
                listLoadMore.visibility = if (mListAdapter.count > 0) View.VISIBLE else View.GONE
                listLoadMoreText.text = getString(R.string.label_recyclerview_nomore)
            }
        }
    }

    private var timer: ActionLoop? = null
    /**
     * Runs a new ActionLoop on its own Thread. Each action posts to the UI thread and writes the
     * hours, minutes and seconds left until activity.end_at, which is compared with the current
     * time in epoch seconds.
     */
    private fun startTimer() {
        timer = object : ActionLoop(1000) {
            var seconds: Long = 0
            override fun action() {
                mBean?.run {
                    runOnUiThread {
                        // Without an activity there is nothing to count down, so the loop stops
                        // itself.
                        if (activity_goods?.activity == null) {
                            cancel()
                            return@runOnUiThread
                        }
                        // Clamped at zero so a past end time shows zeros. For example, 3725 s left
                        // gives 05 seconds, then 62 minutes gives 02 minutes, then 1 hour gives
                        // 01.
                        seconds = (activity_goods.activity.end_at - System.currentTimeMillis() / 1000).coerceAtLeast(0)
                        // total remaining seconds, kept before splitting into h/m/s
                        val remaining = seconds
                        requireView().findViewById<TextView>(R.id.tvSecond)?.text = DataUtil.matchLength((seconds % 60).toString(), 2)
                        seconds /= 60
                        requireView().findViewById<TextView>(R.id.tvMinute)?.text = DataUtil.matchLength((seconds % 60).toString(), 2)
                        seconds /= 60
                        // Hours are capped at 99 so they fit in two characters.
                        requireView().findViewById<TextView>(R.id.tvHour)?.text = DataUtil.matchLength(seconds.coerceAtMost(99).toString(), 2)
                        // Stops the loop once the end time is reached.
                        if (remaining == 0L) cancel()
                    }
                }
            }
        }
        Thread(timer).start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Matches the search launch in onClick. The returned keyword is passed both as the
                // search keyword and as the list's nickname.
                30 -> requireActivity().startActivity<GoodsListActivity>("keyword" to data?.getStringExtra("keyword"), "nickname" to data?.getStringExtra("keyword"))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown while the fragment is paused; the loop only exists after the main
        // data has loaded.
        mBean?.run { timer?.cancel() }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the countdown so it shows the current remaining time; cancelling first avoids a
        // second loop.
        mBean?.run {
            timer?.cancel()
            startTimer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown in case it is still running when the fragment is destroyed.
        timer?.cancel()
    }
}
