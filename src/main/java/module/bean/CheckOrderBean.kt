package module.bean

/**
 * The order preview before it is placed: the default address (if any), the goods, the price
 * summary, the usable coupons and the express options.
 */
class CheckOrderBean {
    var default_address: AddressBean? = null
    var balance: BalanceBean? = null
    var deduct: DeductBean? = null
    var goods_list: List<GoodsListBean> = ArrayList()
    var available_express: List<AvailableExpressBean> = ArrayList()

    /**
     * Goods cost, postage, and the part of the postage that is waived.
     */
    class BalanceBean {
        var goods_cost = 0.0
        var postage_cost = 0.0
        var postage_deduct = 0.0
    }

    class DeductBean {
        var coupon: List<DiscountBean.CouponBean>? = null
    }

    class GoodsListBean {
        var title = ""
        var image = ""
        var price = 0.0
        var num = 0
    }

    class AvailableExpressBean {
        var id = 0
    }
}
