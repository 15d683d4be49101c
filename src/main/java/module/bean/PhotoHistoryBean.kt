package module.bean

/**
 * One earlier avatar photo of the user; img is its URL.
 */
class PhotoHistoryBean {
    var img: String = ""
}
