package module.bean

/**
 * An item in the album recycle bin; type 1 is an image.
 */
class GalleryRecycleListBean {
    var id = 0
    var image = ""
    var type = 0
}
