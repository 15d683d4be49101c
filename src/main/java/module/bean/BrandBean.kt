/*
 * Holds a brand as listed in recommendations, brand types and categories.
 */
package module.bean

class BrandBean {
    var id = 0
    var name = ""
    var icon = ""
    var country_name = ""
}
