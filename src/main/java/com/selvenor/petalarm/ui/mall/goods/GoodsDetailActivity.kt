/*
 * Shows one goods item, fetched by the id from the starting intent, as a single vertical list. The
 * list's adapter holds the same detail bean twice (info row, rating header) and then the
 * description picture URLs. getData replaces the bean, drops any spec dialog and refills the list.
 * The bottom-bar buttons and the info row's spec row all open one ChooseSpecDialog, built lazily
 * from the current bean and reused until the next load. The dialog keeps one chosen option per
 * spec group and the count, works out the matching sellable spec, its price and its stock, and
 * then either posts the item to the cart or starts order confirmation. The nested binding classes
 * look up the dialog and holder views and route their clicks into each onClick, so
 * ButterKnife.bind must run before those fields are read.
 */
package com.selvenor.petalarm.ui.mall.goods

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.decoration.SpaceDecoration
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.CartActivity
import com.selvenor.petalarm.ui.mall.dialog.TipDialog
import com.selvenor.petalarm.ui.mall.holder.RateHeaderView
import com.selvenor.petalarm.ui.mall.order.OrderConfirmActivity
import kotlin.math.max
import kotlin.math.min
import module.base.BaseActivity
import module.bean.GoodsDetailBean
import module.ext.dp2px
import module.ext.formatMoney
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.viewLargeImage
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.ResUtil
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper
import org.jetbrains.anko.startActivity

/**
 * Goods detail ("key_id": the goods id). The page is one list: the info row (pictures, price,
 * title, spec and service rows), the rating header, then the description pictures. The bottom bar
 * opens the cart, or the spec dialog, which adds to the cart or goes on to the order.
 */
class GoodsDetailActivity : BaseActivity() {
    /**
     * Stays 0 when the intent has no "key_id" extra, and is sent to goodsDetail as it is.
     */
    private var goodsId = 0
    /**
     * Null until the first successful load; showSpecDialog and showServiceDialog return early
     * while it is null, so taps made before data arrives do nothing.
     */
    private var mBean: GoodsDetailBean? = null
    /**
     * Built on first use and cleared in getData, so a reloaded bean gets a new choice array sized
     * to its own spec groups.
     */
    private var specDialog: ChooseSpecDialog? = null

    /**
     * Position 0 is the info row and 1 the rating header, both holding the bean; the description
     * pictures follow.
     */
    private val mListAdapter = object : MyRVAdapter<Any>() {
        // Positions 0 and 1 keep their own value and every later position is clamped to
        // TYPE_IMAGE; for example position 5 gives min(5, 2) = 2. This relies on the three type
        // constants being 0, 1 and 2.
        override fun getItemViewType(position: Int): Int = min(position, TYPE_IMAGE)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRVAdapter.MyBaseViewHolder<*> =
            when (viewType) {
                TYPE_INFO -> InfoViewHolder(parent)
                TYPE_RATE -> RateHeaderViewHolder(parent)
                else -> ContentImageViewHolder(parent)
            }
    }

    override fun getContentViewId(): Int = R.layout.activity_goods_detail

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("商品详情")
        goodsId = intent.getIntExtra("key_id", 0)
        // The adapter is attached while still empty; rows appear only once getData adds the bean.
        findViewById<RecyclerView>(R.id.rvList).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mListAdapter
        }
        // One listener serves all three bottom buttons and dispatches by view id. Add-to-cart and
        // buy both open the same dialog, and the cart-or-order choice is made by the dialog's own
        // buttons.
        val listener = View.OnClickListener { view ->
            when (view.id) {
                R.id.btnCart -> startActivity<CartActivity>()
                R.id.btnAddToCart, R.id.btnBuy -> showSpecDialog()
            }
        }
        findViewById<View>(R.id.btnCart).setOnClickListener(listener)
        findViewById<View>(R.id.btnAddToCart).setOnClickListener(listener)
        findViewById<View>(R.id.btnBuy).setOnClickListener(listener)
        // Called last so the list and the button listeners already exist when the result arrives.
        getData()
    }

    override fun getData() {
        // The result goes through the shared scheduler, error and dialog transformers in that
        // order before either callback runs.
        getApi().goodsDetail(goodsId)
            .compose(ioScheduler())
            .compose(ErrorTransformer<GoodsDetailBean>())
            .compose(rxDialog<GoodsDetailBean>(mContext))
            .subscribe({
                // On success the page switches to its normal state before the bean and list are
                // replaced.
                showNormalPage()
                mBean = it
                // A new bean starts a new spec choice.
                specDialog = null
                // The rebuild order fixes the row layout: the bean at 0 and 1, then one row per
                // content picture; for example three content images give five items.
                mListAdapter.run {
                    clear()
                    add(it)
                    add(it)
                    addAll(it.content_images)
                    notifyDataSetChanged()
                }
            }, {
                // On failure the message is toasted only when present, and the error page replaces
                // the content.
                it.printStackTrace()
                it.message?.let { message -> myToast(message) }
                showErrorPage()
            })
    }

    /**
     * The dialog keeps the choice (options and count) while the screen lives; closing it redraws
     * the spec row of the info row.
     */
    private fun showSpecDialog() {
        val bean = mBean ?: return
        // A dialog is reused while specDialog is set, so the dismiss listener is attached once,
        // when the dialog is created.
        val dialog = specDialog ?: ChooseSpecDialog(mContext, bean).also {
            specDialog = it
            // Rebinding row 0 makes InfoViewHolder read chosenText again, so the spec row shows
            // the current choice.
            it.onDismissListener { mListAdapter.notifyItemChanged(0) }
        }
        dialog.show()
    }

    private fun showServiceDialog() {
        val bean = mBean ?: return
        // Each service adds two entries, title then content; two services give four strings for
        // the tip dialog.
        val items = mutableListOf<String>()
        for (service in bean.services) {
            items.add(service.title)
            items.add(service.content)
        }
        TipDialog(mContext, items, "服务说明", "我知道了").show()
    }

    /**
     * The info row: a paged picture strip with a page counter, price, sales, title, introduction,
     * and the spec and service rows, which open the two dialogs.
     */
    inner class InfoViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_goods_detail_info) {
        /**
         * Screen width, used as both sides of the strip and its pictures and as the picture load
         * size.
         */
        private val imageLength = DimenUtil.getScreenWidth(mContext)
        private val imageAdapter = ImageAdapter()
        private val rvListImage: RecyclerView = itemView.findViewById(R.id.rvListImage)
        private val tvPage: TextView = itemView.findViewById(R.id.tvPage)
        private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        private val tvOriginPrice: TextView = itemView.findViewById(R.id.tvOriginPrice)
        private val tvSales: TextView = itemView.findViewById(R.id.tvSales)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvInfo: TextView = itemView.findViewById(R.id.tvInfo)
        private val tvSpec: TextView = itemView.findViewById(R.id.tvSpec)
        private val tvService: TextView = itemView.findViewById(R.id.tvService)
        private val llService: View = itemView.findViewById(R.id.llService)

        init {
            // Binding wires the llSpec and llService clicks to onClick through
            // InfoViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView)
            rvListImage.run {
                // Square pictures, one per screen width, snapping page by page.
                layoutParams.height = imageLength
                layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                PagerSnapHelper().attachToRecyclerView(this)
                // The counter is updated only when a swipe settles, through ScrollListener.
                addOnScrollListener(ScrollListener())
                adapter = imageAdapter
            }
        }

        fun onClick(view: View) {
            when (view.id) {
                R.id.llSpec -> showSpecDialog()
                R.id.llService -> showServiceDialog()
            }
        }

        override fun setData(position: Int, data: Any) {
            val bean = data as GoodsDetailBean
            // The picture list is replaced on every bind, because this row is rebound both for new
            // data and after the spec dialog closes.
            imageAdapter.run {
                clear()
                addAll(bean.images)
                notifyDataSetChanged()
            }
            // Returns the strip to the first picture so the counter and the shown picture start
            // together.
            rvListImage.scrollToPosition(0)
            setPage()
            // A promotion shows its price and strikes through the normal one.
            val activity = bean.activity
            // A promotion counts only when its id is positive. Without one, the origin price shows
            // only when positive; for example price 59 and origin 0 hides the struck-through line,
            // though its text is still set.
            if (activity != null && activity.id > 0) {
                tvPrice.text = activity.price.formatMoney(dp2px(14f), dp2px(14f))
                tvOriginPrice.visibility = View.VISIBLE
                tvOriginPrice.text = SpannableStringUtil.strikeThroughAll(bean.price.formatMoney())
            } else {
                tvPrice.text = bean.price.formatMoney(dp2px(14f), dp2px(14f))
                tvOriginPrice.visibility = if (bean.origin_price > 0) View.VISIBLE else View.GONE
                tvOriginPrice.text = SpannableStringUtil.strikeThroughAll(bean.origin_price.formatMoney())
            }
            tvSales.text = "月销${bean.month_sale_num}件"
            tvName.text = bean.title
            tvInfo.text = bean.introduction
            // TextUtils.isEmpty treats null and "" alike, so either hides the introduction.
            tvInfo.visibility = if (TextUtils.isEmpty(bean.introduction)) View.GONE else View.VISIBLE
            // The dialog's full choice wins. Until one exists, goods without spec groups show "默认"
            // and others the prompt. Once a dialog exists for goods with no groups, chosenText
            // returns just the count, for example "x1".
            tvSpec.text = specDialog?.chosenText() ?: if (bean.specs.isEmpty()) "默认" else "请选择规格"
            // Service titles are joined with two spaces; with no services the whole row is hidden
            // below.
            tvService.text = bean.services.joinToString("  ") { it.title }
            llService.visibility = if (bean.services.isEmpty()) View.GONE else View.VISIBLE
        }

        /**
         * Shows "current/total" for the picture in view.
         */
        fun setPage() {
            val count = imageAdapter.itemCount
            // This returns NO_POSITION mid-swipe or before layout. In that case the counter falls
            // back to "1/count" when pictures exist and stays unchanged when there are none.
            // Example: four pictures with the second fully shown gives "2/4".
            val position = (rvListImage.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            if (position != RecyclerView.NO_POSITION) {
                tvPage.text = "${position + 1}/$count"
            } else if (count > 0) {
                tvPage.text = "1/$count"
            }
            // The counter is shown only for two or more pictures.
            tvPage.visibility = if (count > 1) View.VISIBLE else View.GONE
        }

        /**
         * Inner to the holder so its view holders can reach imageLength and imageAdapter.
         */
        inner class ImageAdapter : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ImageViewHolder(parent)


        }

        inner class ScrollListener : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    setPage()
                }
            }
        }

        inner class ImageViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image) {
            /**
             * The layout's root must itself be an ImageView, or this cast throws.
             */
            private val ivImage = itemView as ImageView

            init {
                // Square, one screen wide, so the pager shows exactly one picture per page.
                ivImage.layoutParams.width = imageLength
                ivImage.layoutParams.height = imageLength
            }

            override fun setData(position: Int, data: String) {
                ImageManager.load(data, ivImage, imageLength)
            }

            override fun onItemClick(position: Int) {
                // Passes the whole picture list and the tapped index, so the large viewer opens at
                // that picture.
                viewLargeImage(imageAdapter.allData, position)
            }
        }
    }

    /**
     * A description picture at full width, its height following the picture.
     */
    inner class ContentImageViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_goods_detail_image) {
        /**
         * The layout root must be an ImageView; only the width is fixed at load time.
         */
        private val ivImage = itemView as ImageView

        override fun setData(position: Int, data: Any) {
            ImageManager.load(data as String, ivImage, DimenUtil.getScreenWidth(mContext))
        }
    }

    /**
     * The rating header: count, good rate and the rating kinds; any of them opens the rating list.
     */
    class RateHeaderViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_mall_goods_rate_header) {
        /**
         * Set by RateHeaderViewHolder_ViewBinding and cleared on unbind, so every access is
         * null-safe.
         */
        var tvRateKey: TextView? = null
        var rvListRateHeaderTag: RecyclerView? = null
        /**
         * Kept for toList; null until the first setData, so taps made earlier do nothing.
         */
        private var bean: GoodsDetailBean? = null
        private val tagAdapter = TagAdapter()

        init {
            ButterKnife.bind(this, itemView)
            // The tag texts are the fixed RateHeaderView.typeKeys, the same for every goods item,
            // so they are added only once here.
            tagAdapter.addAll(RateHeaderView.typeKeys)
            rvListRateHeaderTag?.run {
                // Nested scrolling is turned off inside the outer list, and the two spacing
                // decorations set the gaps between chips wrapped by ChipsLayoutManager.
                isNestedScrollingEnabled = false
                addItemDecoration(SpaceDecoration(dp2px(10f)))
                addItemDecoration(SpacingItemDecoration(0, dp2px(10f)))
                layoutManager = ChipsLayoutManager.newBuilder(itemView.context).build()
                adapter = tagAdapter
            }
        }

        /**
         * Only tvRateMore is wired to this method, by the binding class.
         */
        fun onClick(view: View) {
            when (view.id) {
                R.id.tvRateMore -> toList()
            }
        }

        override fun setData(position: Int, data: Any) {
            val bean = data as GoodsDetailBean
            this.bean = bean
            tvRateKey?.text = "评价(${bean.comment_count})"
            // tvRateMore is found again on each bind because the binding keeps it only to manage
            // its click listener.
            itemView.findViewById<TextView>(R.id.tvRateMore).text = "好评率${bean.good_rate}%"
        }

        /**
         * Passes the goods id, comment count and good rate as extras; does nothing before setData.
         */
        private fun toList() {
            bean?.run {
                itemView.context.startActivity<RateListActivity>(
                    "key_id" to id, "rate_count" to comment_count, "rate" to good_rate
                )
            }
        }

        inner class TagAdapter : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TagViewHolder(parent)


        }

        /**
         * Every tag is drawn in the same colours, and a tap on any tag opens the same full list,
         * ignoring its position.
         */
        inner class TagViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_mall_rate_header_tag) {
            private val tvTag = itemView as TextView

            override fun setData(position: Int, data: String) {
                tvTag.text = data
                tvTag.setTextColor(ResUtil.getColor(itemView.context, R.color.color_f95822))
                (tvTag.background as GradientDrawable).setColor(Color.parseColor("#FEE6DD"))
            }

            override fun onItemClick(position: Int) {
                toList()
            }
        }
    }

    /**
     * Bottom dialog choosing one option of every spec group and the count, then adding to the
     * cart or going on to the order.
     */
    class ChooseSpecDialog(private val activity: BaseActivity, private val bean: GoodsDetailBean) :
        DialogWrapper(activity) {
        /**
         * Filled by ChooseSpecDialog_ViewBinding and set back to null by its unbind; each access
         * here is null-safe.
         */
        var ivAvatar: ImageView? = null
        var tvName: TextView? = null
        var tvPrice: TextView? = null
        var tvInfo: TextView? = null
        var tvCount: TextView? = null
        var btnMinus: View? = null
        var btnPlus: View? = null
        var divider: View? = null
        var rvList: RecyclerView? = null
        var btnAddToCartDialog: View? = null
        var btnBuyDialog: View? = null

        /**
         * The chosen option of each spec group, by position; -1 while none is chosen.
         */
        private val chosen = IntArray(bean.specs.size) { -1 }
        /**
         * The count to buy, starting at 1. refresh keeps it between 1 and maxNum, and the plus and
         * minus buttons step it by one.
         */
        private var num = 1

        init {
            // Binding must come before refresh, because refresh writes into the bound views. The
            // dialog is then set to full width at the bottom.
            val view = View.inflate(activity, R.layout.dialog_goods_spec, null)
            ButterKnife.bind(this, view)
            contentView(view).width(1f).gravity(Gravity.BOTTOM).animations(R.style.dialog_anim_bottom)
            tvName?.text = bean.title
            val hasSpecs = bean.specs.isNotEmpty()
            // With no spec groups, the divider and the group list are hidden, and the dialog shows
            // only picture, price, stock and count.
            divider?.visibility = if (hasSpecs) View.VISIBLE else View.GONE
            rvList?.run {
                visibility = if (hasSpecs) View.VISIBLE else View.GONE
                layoutManager = LinearLayoutManager(activity)
                adapter = SpecAdapter().apply { addAll(bean.specs) }
            }
            // The first refresh shows the goods' own picture and price and lists the groups still
            // to choose.
            refresh()
        }

        fun onClick(view: View) {
            when (view.id) {
                // Minus stops at 1 and does nothing there.
                R.id.btnMinus -> if (num > 1) {
                    num--
                    refresh()
                }
                // Plus stops at maxNum, and the toast separates no stock from the cap. Stock 0
                // gives maxNum 0 and the stock message; stock 120 caps at 99 and a tap at 99 gives
                // the range message.
                R.id.btnPlus -> if (num < maxNum()) {
                    num++
                    refresh()
                } else {
                    myToast(if (stock() <= 0) "库存不足" else "数量超出范围")
                }
                R.id.btnAddToCartDialog -> if (inputCheck()) {
                    // Sends goods id, spec id and count. The dialog closes only on success, so a
                    // failed request keeps the choice open.
                    getApi().cartAdd(bean.id, specId(), num)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer<Any>())
                        .compose(rxDialog<Any>(activity))
                        .subscribe({
                            myToast("已加入购物车")
                            dismiss()
                        }, {
                            it.printStackTrace()
                            it.message?.let { message -> myToast(message) }
                        })
                }
                R.id.btnBuyDialog -> if (inputCheck()) {
                    // Dismissing first triggers the row 0 redraw. specId and num are read
                    // afterwards, and dismissing does not change them.
                    dismiss()
                    activity.startActivity<OrderConfirmActivity>(
                        "key_id" to bean.id, "goods_spec_id" to specId(), "num" to num
                    )
                }
            }
        }

        /**
         * The sellable spec of the chosen options; null while a group has no choice or no spec
         * matches.
         */
        private fun chosenSpec(): GoodsDetailBean.GoodsSpecBean? {
            // Stays null until every group has a choice.
            if (chosen.any { it < 0 }) return null
            // Maps each group to the id of its chosen item, in group order.
            val ids = bean.specs.mapIndexed { i, spec -> spec.items[chosen[i]].id }.toSet()
            // Matching is by set equality, so order does not matter; chosen ids 3 and 7 match a
            // spec listing [7, 3]. With no spec groups the set is empty, so only a goods spec with
            // an empty item list can match.
            return bean.goods_specs.firstOrNull { it.spec_item_ids.toSet() == ids }
        }

        /**
         * The goods_spec_id sent to the cart and the order: 0 for goods without specs.
         */
        private fun specId(): Int = chosenSpec()?.id ?: 0

        /**
         * Goods without spec groups use the goods stock. Otherwise the matched spec's stock is
         * used, falling back to the goods stock while nothing matches.
         */
        private fun stock(): Int = if (bean.specs.isEmpty()) bean.stock else chosenSpec()?.stock ?: bean.stock

        /**
         * Example: stock 5 gives 5; stock 300 gives MAX_NUM, 99.
         */
        private fun maxNum(): Int = min(stock(), MAX_NUM)

        /**
         * The chosen options as shown on the spec row, e.g. "红色 大号 x2"; null while a group has
         * no choice.
         */
        fun chosenText(): String? {
            // With no spec groups the names list is empty, so the text is only the count, for
            // example "x1".
            if (chosen.any { it < 0 }) return null
            val names = bean.specs.mapIndexed { i, spec -> spec.items[chosen[i]].title }
            return (names + "x$num").joinToString(" ")
        }

        private fun inputCheck(): Boolean {
            // Checks run in order: missing groups, then an unsellable combination, then stock
            // against count. The first failure toasts and returns false.
            val missing = bean.specs.filterIndexed { i, _ -> chosen[i] < 0 }
            if (missing.isNotEmpty()) {
                myToast("请选择" + missing.joinToString(" ") { it.title })
                return false
            }
            if (bean.specs.isNotEmpty() && chosenSpec() == null) {
                myToast("该规格暂不可售")
                return false
            }
            // Count can exceed stock when stock is 0, because refresh still keeps num at 1; this
            // check then refuses 1 > 0.
            if (stock() < num) {
                myToast("库存不足")
                return false
            }
            return true
        }

        /**
         * Shows the picture, price and stock of the chosen spec (the goods' own until one is
         * chosen) and the count, kept within 1..stock.
         */
        private fun refresh() {
            val spec = chosenSpec()
            // The max is applied outermost, so num never drops below 1. Example: num 10 with a new
            // spec stocking 4 becomes 4, and stock 0 gives 1.
            num = max(1, min(num, maxNum()))
            ivAvatar?.let {
                // TextUtils.isEmpty covers both no matched spec and a spec without a picture, so
                // the !! runs only when the spec has a non-empty image.
                ImageManager.load(if (TextUtils.isEmpty(spec?.image)) bean.image else spec!!.image, it)
            }
            // Price order is the matched spec's price, then the promotion price when its id is
            // positive, then the goods price.
            val activityPrice = bean.activity?.let { if (it.id > 0) it.price else null }
            tvPrice?.text = (spec?.price ?: activityPrice ?: bean.price).formatMoney(dp2px(14f), dp2px(14f))
            val missing = bean.specs.filterIndexed { i, _ -> chosen[i] < 0 }
            // Lists the unchosen groups by title until all are chosen, then shows the current
            // stock.
            tvInfo?.text = if (missing.isNotEmpty()) {
                "请选择 " + missing.joinToString(" ") { it.title }
            } else {
                "库存${stock()}件"
            }
            tvCount?.text = num.toString()
        }

        inner class SpecAdapter : MyRVAdapter<GoodsDetailBean.SpecsBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            SpecViewHolder(parent)


        }

        /**
         * One row per spec group. specPosition records which group this row shows, so a tap writes
         * into the right slot of chosen.
         */
        inner class SpecViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<GoodsDetailBean.SpecsBean>(parent, R.layout.item_rv_goods_spec) {
            private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
            private val rvListTag: RecyclerView = itemView.findViewById(R.id.rvList)
            private val tagAdapter = TagAdapter()
            private var specPosition = 0

            init {
                rvListTag.run {
                    isNestedScrollingEnabled = false
                    addItemDecoration(SpaceDecoration(dp2px(10f)))
                    addItemDecoration(SpacingItemDecoration(0, dp2px(10f)))
                    layoutManager = ChipsLayoutManager.newBuilder(itemView.context).build()
                    adapter = tagAdapter
                }
            }

            override fun setData(position: Int, data: GoodsDetailBean.SpecsBean) {
                specPosition = position
                tvTitle.text = data.title
                tagAdapter.run {
                    clear()
                    addAll(data.items)
                    // Set from chosen, so a recycled row highlights its own group's option; -1
                    // highlights none.
                    itemPosition = chosen[position]
                    notifyDataSetChanged()
                }
            }

            inner class TagAdapter : MyRVAdapter<GoodsDetailBean.SpecsBean.ItemsBean>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                TagViewHolder(parent)
            }

            inner class TagViewHolder(parent: ViewGroup) :
                MyRVAdapter.MyBaseViewHolder<GoodsDetailBean.SpecsBean.ItemsBean>(parent, R.layout.item_rv_goods_spec_tag) {
                private val tvTag = itemView as TextView

                override fun setData(position: Int, data: GoodsDetailBean.SpecsBean.ItemsBean) {
                    tvTag.text = data.title
                    // Compared with the adapter's itemPosition, which onItemClick and setData keep
                    // in step with chosen.
                    val selected = position == tagAdapter.itemPosition
                    tvTag.setBackgroundResource(
                        if (selected) R.drawable.shape_rect_r12dp_stroke_w1dp_primarymall
                        else R.drawable.shape_rect_r12dp_solid_e8e8e8
                    )
                    tvTag.setTextColor(
                        ResUtil.getColor(itemView.context, if (selected) R.color.colorPrimaryMall else R.color.text_default)
                    )
                }

                override fun onItemClick(position: Int) {
                    // Records the choice, redraws this group's tags, then refresh updates the
                    // picture, price, stock and the count clamp.
                    chosen[specPosition] = position
                    tagAdapter.itemPosition = position
                    tagAdapter.notifyDataSetChanged()
                    refresh()
                }
            }
        }
    }

    /**
     * The three type values serve both as view types and as the bounds of the clamp in
     * getItemViewType; MAX_NUM caps the count in the spec dialog.
     */
    companion object {
        private const val TYPE_INFO = 0
        private const val TYPE_RATE = 1
        private const val TYPE_IMAGE = 2
        private const val MAX_NUM = 99
    }

    // ButterKnife finds this binding by its binary name, GoodsDetailActivity$ChooseSpecDialog_ViewBinding
    class ChooseSpecDialog_ViewBinding(
        target: ChooseSpecDialog,
        view: View
    ) : Unbinder {
        private var target: ChooseSpecDialog? = target
        private var btnAddToCartDialog: View? = null
        private var btnBuyDialog: View? = null
        private var btnPlus: View? = null
        private var btnMinus: View? = null
        /**
         * Clears the target's views first, then detaches and drops the click listeners. A second
         * call fails in checkNotNull.
         */
        override fun unbind() {
            val target = checkNotNull(target) { "Bindings already cleared." }
            target.ivAvatar = null
            target.tvName = null
            target.tvPrice = null
            target.tvInfo = null
            target.btnMinus = null
            target.tvCount = null
            target.btnPlus = null
            target.divider = null
            target.rvList = null
            target.btnAddToCartDialog = null
            target.btnBuyDialog = null
            this.target = null
            val view: View
            view = btnMinus!!
           view.setOnClickListener(null)
            btnMinus = null
            btnPlus!!.setOnClickListener(null)
            btnPlus = null
            btnAddToCartDialog!!.setOnClickListener(null)
            btnAddToCartDialog = null
            btnBuyDialog!!.setOnClickListener(null)
            btnBuyDialog = null
        }

        /**
         * Each required lookup fails if its view is missing. The four buttons get debounced
         * listeners that all forward to the same onClick, which dispatches by view id.
         */
        init {
            target.ivAvatar = Utils.findRequiredViewAsType(
                view,
                2131296876,
                "field 'ivAvatar'",
                ImageView::class.java
            )
            target.tvName =
                Utils.findRequiredViewAsType(view, 2131297997, "field 'tvName'", TextView::class.java)
            target.tvPrice =
                Utils.findRequiredViewAsType(view, 2131298029, "field 'tvPrice'", TextView::class.java)
            target.tvInfo =
                Utils.findRequiredViewAsType(view, 2131297973, "field 'tvInfo'", TextView::class.java)
            val minusButton =
                Utils.findRequiredView(view, R.id.btnMinus, "field 'btnMinus' and method 'onClick'")
            target.btnMinus = minusButton
            btnMinus = minusButton
            minusButton.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
            target.tvCount =
                Utils.findRequiredViewAsType(view, 2131297909, "field 'tvCount'", TextView::class.java)
            val plusButton =
                Utils.findRequiredView(view, R.id.btnPlus, "field 'btnPlus' and method 'onClick'")
            target.btnPlus = plusButton
            btnPlus = plusButton
            plusButton.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
            // Only the divider is taken as a plain View, because the dialog only toggles its
            // visibility.
            target.divider = Utils.findRequiredView(view, R.id.divider, "field 'divider'")
            target.rvList = Utils.findRequiredViewAsType(
                view,
                2131297408,
                "field 'rvList'",
                RecyclerView::class.java
            )
            val addToCartButton = Utils.findRequiredView(
                view,
                R.id.btnAddToCartDialog,
                "field 'btnAddToCartDialog' and method 'onClick'"
            )
            target.btnAddToCartDialog = addToCartButton
            btnAddToCartDialog = addToCartButton
            addToCartButton.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
            val buyButton = Utils.findRequiredView(
                view,
                R.id.btnBuyDialog,
                "field 'btnBuyDialog' and method 'onClick'"
            )
            target.btnBuyDialog = buyButton
            btnBuyDialog = buyButton
            buyButton.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
        }
    }

    /**
     * Binds no fields on InfoViewHolder, only click listeners on llSpec and llService that forward
     * to its onClick.
     */
    class InfoViewHolder_ViewBinding(target: InfoViewHolder, view: View) :
        Unbinder {
        private var target: InfoViewHolder? = target
        private var llSpec: View? = null
        private var llService: View? = null
        /**
         * Releases the target and both listeners; a second call fails in checkNotNull.
         */
        override fun unbind() {
            checkNotNull(target) { "Bindings already cleared." }
            target = null
            llSpec!!.setOnClickListener(null)
            llSpec = null
            llService!!.setOnClickListener(null)
            llService = null
        }

        init {
            val specView = Utils.findRequiredView(view, R.id.llSpec, "method 'onClick'")
            llSpec = specView
            specView.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
            val serviceView = Utils.findRequiredView(view, R.id.llService, "method 'onClick'")
            llService = serviceView
            serviceView.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
        }
    }

    class RateHeaderViewHolder_ViewBinding(
        target: RateHeaderViewHolder,
        view: View
    ) : Unbinder {
        private var target: RateHeaderViewHolder? = target
        private var tvRateMore: View? = null
        override fun unbind() {
            val target = checkNotNull(target) { "Bindings already cleared." }
            target.tvRateKey = null
            target.rvListRateHeaderTag = null
            this.target = null
            tvRateMore!!.setOnClickListener(null)
            tvRateMore = null
        }

        /**
         * The parameter is copied into a local var so that, after the two fields are found, it can
         * be reused to hold tvRateMore.
         */
        init {
            var view = view
            target.tvRateKey =
                Utils.findRequiredViewAsType(view, R.id.tvRateKey, "field 'tvRateKey'", TextView::class.java)
            target.rvListRateHeaderTag = Utils.findRequiredViewAsType(
                view,
                R.id.rvListRateHeaderTag,
                "field 'rvListRateHeaderTag'",
                RecyclerView::class.java
            )
            view = Utils.findRequiredView(view, R.id.tvRateMore, "method 'onClick'")
            tvRateMore = view
            view.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
        }
    }
}
