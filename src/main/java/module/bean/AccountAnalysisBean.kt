/*
 * Holds an overall total_amount and a nullable list of Book entries, each with one note type's
 * total, percent, name, icon and color.
 */
package module.bean

class AccountAnalysisBean {
    var total_amount = 0.0
    var books: List<Book>? = null

    class Book {
        var type = 0
        var note_type = 0
        var total_amount = 0.0
        var percent = 0.0
        var id = 0
        var note_type_name: String? = null
        var note_type_icon: String? = null
        var note_type_rgb: String? = null
    }
}
