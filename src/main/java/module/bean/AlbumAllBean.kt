package module.bean

/**
 * One photo or video of the all-photos list. created_date is "yyyy-MM-dd"; type 1 is an image.
 */
class AlbumAllBean {
    var id = 0
    var thumb_image = ""
    var capacity = 0L
    var created_at = 0L
    var created_date = ""
    var type = 0
    var image = ""
    var video = ""
}
