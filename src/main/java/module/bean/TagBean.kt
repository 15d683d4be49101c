package module.bean

/**
 * An interest tag. is_select is the local selection made in the tag dialog.
 */
class TagBean {
    var id: Int = 0
    var name: String = ""
    var is_select: Boolean = false
}
