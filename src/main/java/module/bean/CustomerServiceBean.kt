/*
 * Data class, so equals, hashCode and copy cover all seven properties. An unset id defaults to -1.
 */
package module.bean

data class CustomerServiceBean(
        var content: String? = "",
        var created_at: Int = 0,
        var id: Int? = -1,
        var image: String? = "",
        var is_reply: Int? = 0,
        var type: Int? = 0,
        var itemType: Int = 0
)
