package module.bean

/**
 * The goods categories a brand has goods in.
 */
class BrandSubCategoryListBean {
    var goods_cat: List<GoodsCatBean> = ArrayList()

    class GoodsCatBean {
        var id = 0
        var title = ""
    }
}
