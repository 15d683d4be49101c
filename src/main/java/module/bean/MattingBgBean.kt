package module.bean

/**
 * A matting background. zip_file is the URL of the zipped background folder; type_id is the tab
 * (filter type) it belongs to. id 0 is the "no background" entry that leads every tab.
 */
class MattingBgBean {
    var id: Int = 0
    var type_id: Int = 0
    var thumbnail_image: String = ""
    var zip_file: String = ""
}
