/*
 * Plain data holder whose fields all default to zero or empty, allowing no-argument construction.
 */
package module.bean

data class VipBean(
    var id: Int = 0,
    var name: String = "",
    var num: Int = 0,
    var description: String = "",
    var price: Int = 0,
    var discount_price: Int = 0,
    var is_recommend: Int = 0
)
