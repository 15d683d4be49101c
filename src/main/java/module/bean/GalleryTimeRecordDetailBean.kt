package module.bean

/**
 * A time record with its pet. imgs is a JSON array of image URLs held as text; birth_at is the
 * pet's birth time in Unix seconds, as text; recordtime is the record's date as shown.
 */
class GalleryTimeRecordDetailBean {
    var id = 0
    var pet_id = 0
    var avatar = ""
    var name = ""
    var birth_at: String? = null
    var tag = ""
    var recordtime = ""
    var imgs: String? = null
}
