/*
 * Runs checkout either for the cart or for one goods item, chosen by whether the intent carried a
 * nonzero key_id. initData reads the extras and getData loads a CheckOrderBean, whose address,
 * prices, coupons and goods fill the screen. Address, remark and coupon choices return through
 * onActivityResult with request codes 30, 40 and 50, updating the fields that setPrice and commit
 * read. commit posts the order and opens PayActivity with code 60, and returning from it sends the
 * user to MainActivity and closes this screen.
 */
package com.selvenor.petalarm.ui.mall.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.common.PayActivity
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.mall.address.AddressListActivity
import com.selvenor.petalarm.ui.mall.coupon.CouponListActivity
import com.selvenor.petalarm.ui.mall.holder.OrderGoodsViewHolder

import kotlin.math.max

import module.base.BaseActivity
import module.bean.AddressBean
import module.bean.CheckOrderBean
import module.bean.DiscountBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivityForResult

class OrderConfirmActivity : BaseActivity() {
    private val TAG = OrderConfirmActivity::class.java.simpleName
    /**
     * Zero means no address is chosen yet, and inputCheck blocks submission while it stays zero.
     */
    private var address_id: Int = 0//收货地址id

    /**
     * Zero means no coupon: commit only sends coupon_id when it is positive, and setPrice only
     * shows a deduction then.
     */
    private var coupon_id: Int = 0//商家优惠券id
    /**
     * getTotalPrice subtracts this whatever coupon_id is, so it is set together with coupon_id in
     * onActivityResult.
     */
    private var coupon_denomination: Double = 0.0//商家优惠券面额
    /**
     * Taken from the coupon list size in getData; it decides whether the discount row shows and
     * whether submit asks before going on without a coupon.
     */
    private var discountCount: Int = 0//可用优惠券数量

    private var num: Int = 1
    private var goods_id: Int = 0//商品id
    private var goods_spec_id: Int = 0//商品规格id

    /**
     * Null until the first successful load; until then getTotalPrice returns 0.0 and setPrice and
     * commit do nothing.
     */
    private var mBean: CheckOrderBean? = null
    private lateinit var mListAdapter: MyRVAdapter<Any>

    private var remark = ""

    /**
     * goods_id stays 0 when the intent has no key_id extra, which selects the cart endpoints in
     * both getData and commit.
     */
    private fun isFromCart(): Boolean = goods_id == 0//是否来自购物车

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext as Activity)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("订单结算")
        // Each missing extra keeps the field's default, so num falls back to 1 and the ids fall
        // back to 0.
        goods_id = intent.getIntExtra("key_id", goods_id)
        goods_spec_id = intent.getIntExtra("goods_spec_id", goods_spec_id)
        num = intent.getIntExtra("num", num)

        // Starts in the no-address state until the loaded bean or the address picker supplies one.
        setAddress(null)

        mListAdapter = object : MyRVAdapter<Any>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OrderGoodsViewHolder(parent)
        }
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mListAdapter
        }

        getData()
    }

    override fun getData() {
        val observable = if (isFromCart()) {
            getApi().checkOrderFromCart()
        } else {
            getApi().checkOrderFromGoods(goods_id, goods_spec_id, num)
        }.compose(ioScheduler()).compose(ErrorTransformer())

        observable.compose(rxDialog(mContext)).subscribe({ bean ->
            showNormalPage()
            Log.e(TAG, " -------:$bean")
            mBean = bean
            // Only an address with a positive id replaces the empty state; a null default or an id
            // of 0 leaves the prompt shown and address_id at 0.
            if ((bean.default_address?.id ?: 0) > 0) {
                setAddress(bean.default_address)
            }
            // Runs after mBean is assigned because setPrice reads mBean.balance.
            setPrice()
            // A null deduct or coupon list counts as zero coupons and hides the row. The count
            // text is written after setPrice, which blanks tvDiscount while no coupon is chosen.
            bean.deduct?.coupon?.size.apply {
                discountCount = this ?: 0
                findViewById<LinearLayout>(R.id.llDiscount).visibility =
                    if (discountCount <= 0) View.GONE else View.VISIBLE
                if (discountCount > 0) {
                    findViewById<TextView>(R.id.tvDiscount).text = discountCount.toString() + "张优惠券可用"
                }
            }

            // The list is cleared first so a reload replaces the goods instead of adding them
            // twice.
            mListAdapter.clear()
            for (b in bean.goods_list) {
                mListAdapter.add(b)
            }
            mListAdapter.notifyDataSetChanged()
        }, {
            it.printStackTrace()
            it.message?.apply {
                myToast(this)
            }
            showErrorPage()
        })
    }

    override fun inputCheck(): Boolean {
        if (address_id == 0) {
            myToast("请选择收货地址")
            return false
        }
        return super.inputCheck()
    }

    @OnClick(
        R.id.clAddress, R.id.clRemark, R.id.tvDiscount, R.id.btnSubmit
    )
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnSubmit -> {
                if (!inputCheck()) {
                    return
                }
                // Asks only when coupons exist and none is picked; button index 0 submits without
                // a coupon, and index 1 opens the coupon picker.
                if (discountCount > 0 && coupon_id == 0) {
                    DialogUtil.showMsgDialog(
                        mContext, "确定不使用优惠券吗？您有${discountCount}张优惠券可用哦。", "任性不用", "选择优惠券"
                    ) { d, i ->
                        d.dismiss()
                        if (i == 0) {
                            commit()
                        }
                        if (i == 1) {
                            chooseDiscount()
                        }
                    }.canceledOnTouchOutside(false)
                } else {
                    commit()
                }
            }
            R.id.clAddress -> {
                // Request codes 30, 40 and 50 must match the branches in onActivityResult.
                startActivityForResult<AddressListActivity>(30, "choose" to true)
            }
            R.id.clRemark -> {
                // The current remark is passed in so the editor opens with it.
                startActivityForResult<OrderRemarkActivity>(40, "remark" to remark)
            }
            R.id.tvDiscount -> {
                chooseDiscount()
            }
        }
    }

    /**
     * Null only switches the views to the prompt and leaves address_id unchanged.
     */
    private fun setAddress(address: AddressBean?) {
        if (address == null) {
            findViewById<Group>(R.id.groupAddress).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvNoAddress).visibility = View.VISIBLE
        } else {
            findViewById<Group>(R.id.groupAddress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNoAddress).visibility = View.GONE
            address_id = address.id
            findViewById<TextView>(R.id.tvName).text = address.contacter + " " + address.mobile
            findViewById<TextView>(R.id.tvAddress).text =
                "${address.province_name}${address.city_name}${address.county_name}"
            findViewById<TextView>(R.id.tvAddressDetail).text = address.address
        }
    }

    /**
     * Example: goods 100.0 plus postage 10.0, minus a postage deduct of 10.0 and a coupon of 20.0,
     * gives 80.0. Postage is not clamped here the way it is for the courier line in setPrice.
     */
    private fun getTotalPrice(): Double {
        mBean?.apply {
            this.balance?.apply {
                return this.goods_cost + this.postage_cost - this.postage_deduct - coupon_denomination
            }
        }
        return 0.0
    }

    private fun setPrice() {
        mBean?.apply {
            this.balance?.apply {
                findViewById<TextView>(R.id.tvGoodsPrice).text = DataUtil.scaleMoneySigned(this.goods_cost)
                findViewById<TextView>(R.id.tvCourierPrice).text =
                    DataUtil.scaleMoneySigned(max(this.postage_cost - this.postage_deduct, 0.0))
                findViewById<TextView>(R.id.tvDiscount).text =
                    if (coupon_id > 0) DataUtil.scaleMoneySigned(-coupon_denomination) else ""
                findViewById<TextView>(R.id.tvTotalPrice).text = "合计：" + DataUtil.scaleMoneySigned(getTotalPrice())
            }
        }
    }

    private fun chooseDiscount() {
        startActivityForResult<CouponListActivity>(
            50, "choose" to true, "list" to JSON.toJSONString(mBean?.deduct?.coupon)
        )
    }

    private fun commit() {
        mBean?.apply {
            // The first available express is always used. With an empty list nothing is submitted.
            if (available_express.isEmpty()) {
                myToast("暂无可用配送方式")
                return
            }
            val express_id = available_express[0].id
            // Holds optional order parameters; coupon_id is added only when a coupon was picked.
            val extra = mutableMapOf<String, Any>()
            if (coupon_id > 0) {
                extra["coupon_id"] = coupon_id
            }

            val observable =
                if (isFromCart())//来自购物车
                {
                    getApi().commitOrderFromCart(express_id, address_id, remark, extra)
                } else {
                    getApi().commitOrderFromGoods(express_id, address_id, remark, goods_id, goods_spec_id, num, extra)
                }.compose(ioScheduler()).compose(ErrorTransformer())

            observable.compose(rxDialog(mContext, "订单提交中...")).subscribe({ bean ->
                Log.e(TAG, " --订单提交中-----:$bean")
                // The remark is saved to history only after the order succeeds.
                OrderRemarkActivity.addHistory(remark)
                // Counts units, not lines: two goods with num 2 and 3 give 5 for the summary text
                // shown on the pay screen.
                var c = 0
                for (goods in goods_list) {
                    c += goods.num
                }
                // The price sent is the total computed on this screen, as text, and request code
                // 60 is handled in onActivityResult.
                startActivityForResult<PayActivity>(
                    60, "order_id" to bean.order_id, "trade_type" to bean.trade_type, "price" to getTotalPrice()
                        .toString(), "info" to goods_list[0].title.toString() + "等共" + c + "件商品"
                )
            }, {
                it.printStackTrace()
                it.message?.apply {
                    myToast(this)
                }
            })
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_mall_order_confirm

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 30, 40 and 50 act only on RESULT_OK, so cancelling a picker keeps the earlier
        // choice.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                30 -> {
                    // The address picker returns the chosen address as JSON under "bean".
                    setAddress(JSONObject.parseObject(data!!.getStringExtra("bean"), object : TypeReference<AddressBean>() {}))
                }
                40 -> {
                    remark = data!!.getStringExtra("remark") ?: ""
                    findViewById<TextView>(R.id.tvRemark).text = remark
                }
                50 -> {
                    val bean =
                        JSONObject.parseObject(data!!.getStringExtra("bean"), object : TypeReference<DiscountBean.CouponBean>() {})
                    // Both coupon fields are set before setPrice so that the shown total and the
                    // submitted coupon agree.
                    coupon_id = bean.id
                    coupon_denomination = bean.denomination
                    setPrice()
                }
            }
        }
        // Checked outside the RESULT_OK branch, so returning from payment with any result ends
        // checkout, goes to MainActivity with the order flag and clears the activities above it.
        if (requestCode == 60) {
            startActivity(intentFor<MainActivity>("order" to true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
