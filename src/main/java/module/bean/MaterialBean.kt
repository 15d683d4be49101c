package module.bean

/**
 * A downloadable camera material (a font for the text editor). id 0 is the local placeholder for
 * the system font; resource is the file URL.
 */
class MaterialBean {
    var id: Int = 0
    var title: String = ""
    var resource: String = ""
}
