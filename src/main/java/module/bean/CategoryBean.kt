package module.bean

/**
 * A top-level goods category with its sub-categories (child) and brands; either list may be
 * absent.
 */
class CategoryBean {
    var id = 0
    var title = ""
    var child: List<ChildBean>? = null
    var brands: List<BrandBean>? = null

    class ChildBean {
        var id = 0
        var title = ""
        var icon = ""
    }
}
