package module.bean

/**
 * A flash-sale goods item: the sale price, the stock offered and the number sold; goods_info holds
 * the goods' own image, title and regular price.
 */
class GoodsDailyCrazyBean {
    var goods_id = 0
    var price = 0.0
    var stock = 0
    var sale_num = 0
    var goods_info = GoodsInfoBean()

    class GoodsInfoBean {
        var image = ""
        var title = ""
        var price = 0.0
    }
}
