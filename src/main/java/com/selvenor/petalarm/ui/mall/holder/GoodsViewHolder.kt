/*
 * Shows one goods card: image, title, introduction, a price line and monthly sales. The image
 * height is fixed once at construction from the length passed in, so every card built with the
 * same value has the same image height. On each bind, the price views take one of two paths,
 * depending on whether the goods carry an activity. The click listener is also set again on each
 * bind, so a recycled card opens GoodsDetailActivity with the id of the goods it now shows, under
 * "key_id".
 */
package com.selvenor.petalarm.ui.mall.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.goods.GoodsDetailActivity

import module.bean.GoodsBean
import module.ext.dp2px
import module.ext.formatMoney
import module.util.SpannableStringUtil
import module.util.image.ImageManager

import org.jetbrains.anko.startActivity

class GoodsViewHolder(
    parent: ViewGroup,
    imageLengthGoods: Int,
) : BaseViewHolder<GoodsBean>(parent, R.layout.item_rv_main_mall_goods) {
    private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)
    private val tvInfo: TextView = itemView.findViewById(R.id.tvInfo)
    private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
    private val tvOriginPrice: TextView = itemView.findViewById(R.id.tvOriginPrice)
    private val tvSales: TextView = itemView.findViewById(R.id.tvSales)

    init {
        // Only the height in the inflated layout params is changed, before the view is first laid
        // out; the width stays as the layout defines it.
        ivImage.layoutParams.height = imageLengthGoods
    }

    override fun setData(data: GoodsBean) {
        itemView.setOnClickListener { context.startActivity<GoodsDetailActivity>("key_id" to data.id) }
        ImageManager.load(data.image, ivImage)
        tvName.text = data.title
        tvInfo.text = data.introduction
        // An activity id above zero means the goods take part in a promotion
        if ((data.activity?.id ?: 0) > 0) {
            // In a promotion, the large price is the activity price and the regular price becomes
            // the struck-through reference; for example, activity price 59 and price 79 show 59
            // with 79 crossed out.
            tvPrice.text = formatMoney(data.activity.price, dp2px(11f), dp2px(11f))
            tvOriginPrice.visibility = View.VISIBLE
            tvOriginPrice.text = SpannableStringUtil.strikeThroughAll(formatMoney(data.price))
        } else {
            tvPrice.text = formatMoney(data.price, dp2px(11f), dp2px(11f))
            // Visibility is set on both paths, so a recycled card never keeps a crossed-out price
            // from an earlier item; an origin_price of zero or less hides it.
            tvOriginPrice.visibility = if (data.origin_price > 0) View.VISIBLE else View.GONE
            tvOriginPrice.text = SpannableStringUtil.strikeThroughAll(formatMoney(data.origin_price))
        }

        tvSales.text = "销量 ${data.month_sale_num}"
    }

}
