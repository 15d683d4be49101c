package module.bean

/**
 * An album folder: its cover image, title and number of items.
 */
class AlbumFolderBean {
    var id = 0
    var title = ""
    var image = ""
    var num = 0
}
