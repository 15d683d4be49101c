/*
 * Fills one goods row in order screens from any of four bean types, chosen at runtime by
 * is-checks. Each branch sets the same four views: image, title, signed money text and an "x"
 * count. Catalogue and checkout goods read image and title directly, while placed-order and
 * order-detail goods read them from snap_goods_info and show price_sum.
 */
package com.selvenor.petalarm.ui.mall.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.selvenor.petalarm.R

import module.bean.CheckOrderBean
import module.bean.GoodsBean
import module.bean.OrderBean
import module.bean.OrderDetailBean
import module.util.DataUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter

open class OrderGoodsViewHolder(
    parent: ViewGroup,
) : MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_mall_order_goods) {
    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)
    private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
    private val tvCount: TextView = itemView.findViewById(R.id.tvCount)

    /**
     * A value of any other type matches no branch, so the views keep whatever the recycled row
     * showed before.
     */
    override fun setData(position: Int, data: Any) {
        if (data is GoodsBean) {
            ImageManager.load(data.image, ivAvatar)
            tvName.text = data.title
            tvPrice.text = DataUtil.scaleMoneySigned(data.price)
            // For GoodsBean the count comes from month_sale_num; the other three types use num.
            tvCount.text = "x${data.month_sale_num}"
        } else if (data is CheckOrderBean.GoodsListBean) {
            ImageManager.load(data.image, ivAvatar)
            tvName.text = data.title
            tvPrice.text = DataUtil.scaleMoneySigned(data.price)
            tvCount.text = "x${data.num}"
        } else if (data is OrderBean.OrderGoodsBean) {
            ImageManager.load(data.snap_goods_info.image, ivAvatar)
            tvName.text = data.snap_goods_info.title
            // price_sum is shown here rather than a unit price, for both order bean types.
            tvPrice.text = DataUtil.scaleMoneySigned(data.price_sum)
            tvCount.text = "x${data.num}"
        } else if (data is OrderDetailBean.OrderGoodsBean) {
            ImageManager.load(data.snap_goods_info.image, ivAvatar)
            tvName.text = data.snap_goods_info.title
            tvPrice.text = DataUtil.scaleMoneySigned(data.price_sum)
            tvCount.text = "x${data.num}"
        }
    }

}
