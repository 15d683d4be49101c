package module.bean

/**
 * The goods detail (goods/detail). images are the pictures at the top, content_images the
 * pictures of the description. specs are the specification groups (e.g. colour, size), each
 * with its options (ItemsBean); goods_specs are the sellable combinations, one option of every
 * group, with their own id (the goods_spec_id of the cart and the order), price, stock and
 * image. Goods without specs sell under goods_spec_id 0. comment_count and good_rate (percent)
 * sum up the ratings. activity is the promotion the goods take part in, its id above 0 only when
 * there is one.
 */
class GoodsDetailBean {
    var id = 0
    var title = ""
    var introduction = ""
    var image = ""
    var images: List<String> = listOf()
    var content_images: List<String> = listOf()
    var price = 0.0
    var origin_price = 0.0
    var month_sale_num = 0
    var stock = 0
    var comment_count = 0
    var good_rate = 0
    var services: List<ServiceBean> = listOf()
    var specs: List<SpecsBean> = listOf()
    var goods_specs: List<GoodsSpecBean> = listOf()
    var activity: GoodsBean.ActivityBean? = null

    class ServiceBean {
        var title = ""
        var content = ""
    }

    class SpecsBean {
        var id = 0
        var title = ""
        var items: List<ItemsBean> = listOf()

        class ItemsBean {
            var id = 0
            var title = ""
        }
    }

    class GoodsSpecBean {
        var id = 0
        var spec_item_ids: List<Int> = listOf()
        var price = 0.0
        var stock = 0
        var image = ""
    }
}
