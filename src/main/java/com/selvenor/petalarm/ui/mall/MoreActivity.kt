/*
 * Shows the mall order centre: a four-column grid of six shortcuts, plus buttons for all orders
 * and two message lists. The grid adapter holds itemTexts only so that it has the right item
 * count. OrderViewHolder reads each label and icon from itemTexts and itemIcons by position, so
 * those two lists must keep the same length and order. Tapping one of the first four cells opens
 * OrderActivity with a "type" of position + 1, while the all-orders button sends 0. The last two
 * cells open the address and coupon lists.
 */
package com.selvenor.petalarm.ui.mall

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.OnClick
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.address.AddressListActivity
import com.selvenor.petalarm.ui.mall.coupon.CouponListActivity
import com.selvenor.petalarm.ui.mall.msg.CourierMsgListActivity
import com.selvenor.petalarm.ui.mall.msg.MallMsgListActivity
import com.selvenor.petalarm.ui.mall.order.OrderActivity
import kotlinx.android.synthetic.main.activity_mall_more.*
import module.base.BaseActivity
import module.widget.MyRVAdapter
import org.jetbrains.anko.startActivity

/**
 * des:商城订单中心
 */
class MoreActivity : BaseActivity() {
    private val span = 4
    /**
     * Built when the activity is constructed, before initData runs. It can read itemTexts this
     * early because that list lives in the companion object and is ready first.
     */
    private val mListAdapterOrder: MyRVAdapter<Any> = object : MyRVAdapter<Any>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRVAdapter.MyBaseViewHolder<Any> {
            return OrderViewHolder(parent)
        }
    }.apply { addAll(itemTexts) }

    companion object {
        private val itemTexts = listOf(
                "待付款",
                "待发货",
                "待收货",
                "待评价",
                "收货地址",
                "优惠券"
        )

        private val itemIcons = listOf(
                R.drawable.ic_mall_more_order_0,
                R.drawable.ic_mall_more_order_1,
                R.drawable.ic_mall_more_order_2,
                R.drawable.ic_mall_more_order_3,
                R.drawable.ic_mall_more_address,
                R.drawable.ic_mall_more_coupon
        )
    }

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }
    override fun initData(savedInstanceState: Bundle?) {
        setTitle("关于订单")
        with(rvListOrder) {
            // span is 4, so the six items fill one full row and half of a second.
            layoutManager = GridLayoutManager(mContext, span)
            adapter = mListAdapterOrder
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_mall_more
    }

    @OnClick(R.id.btnAllOrder, R.id.tvMsg, R.id.tvMsgDelivery)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnAllOrder -> {
                startActivity<OrderActivity>(
                        "type" to 0
                )
            }
            R.id.tvMsg -> {
                startActivity<MallMsgListActivity>()
            }
            R.id.tvMsgDelivery -> {
                startActivity<CourierMsgListActivity>()
            }
        }
    }

    inner class OrderViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_mall_more) {
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvCount: TextView = itemView.findViewById(R.id.tvCount)
        override fun setData(position: Int, data: Any) {
            // The item passed in as data is not read, and position alone picks the icon and the
            // text.
            ivImage.setImageResource(itemIcons[position])
            tvName.text = itemTexts[position]
        }

        override fun onItemClick(position: Int) {
            // Positions 4 and 5 are tied to the last two itemTexts entries, so reordering that
            // list changes what each cell opens.
            when (position) {
                4 -> {
                    startActivity<AddressListActivity>()
                }
                5 -> {
                    startActivity<CouponListActivity>()
                }
                else -> {//0,1,2,3
                    // Maps cells 0 to 3 to types 1 to 4. For example, the third cell (position 2)
                    // sends type 3, and type 0 is left for the all-orders button.
                    startActivity<OrderActivity>(
                            "type" to (position + 1)
                    )
                }
            }
        }
    }

}
