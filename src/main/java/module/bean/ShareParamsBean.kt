/*
 * Data class of nullable share fields, so equals, hashCode and copy work by value.
 */
package module.bean

data class ShareParamsBean(
    var icon:String? = "",
    var title:String? = "",
    var describe:String? = "",
    var url:String? = ""
)
