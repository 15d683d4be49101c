/*
 * Holds one pet abnormal record: the note type id, name and icon, the text, the happen_at time and
 * the images.
 */
package module.bean

class AbnormalRecordBean {
    var id = 0
    var pet_id = 0
    var info = ""
    var note_type = 0
    var note_type_name = ""
    var note_type_icon = ""
    var happen_at = 0
    var images:List<String> = ArrayList()
}
