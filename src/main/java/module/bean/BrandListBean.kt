package module.bean

/**
 * Recommended brands plus the brands grouped by type.
 */
class BrandListBean {
    var recommend_brands: List<BrandBean> = ArrayList()
    var brand_types: List<BrandTypesBean> = ArrayList()

    class BrandTypesBean {
        var name = ""
        var brands: MutableList<BrandBean> = ArrayList()
    }
}
