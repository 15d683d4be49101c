/*
 * Holds one account entry for a pet: the amount, the date text, the note type details, the
 * description and the images. type starts at 1.
 */
package module.bean

class AccountDetailBean {
    var id = 0
    var pet_id = 0
    var description = ""
    var note_type = 0
    var note_type_name = ""
    var bookkeeping_date = ""
    var note_type_icon = ""
    var amount = 0.0
    var images: List<String> = ArrayList()

    var type = 1
}
