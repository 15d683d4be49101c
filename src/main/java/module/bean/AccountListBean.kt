/*
 * Holds a ledger listing: an overall total plus per-day Book entries, each carrying its own Detail
 * records. The toString overrides nest, so printing the outer bean prints every Book and Detail
 * inside it.
 */
package module.bean

class AccountListBean {

    var total_amount: Double = 0.0
    /**
     * Defaults to an empty list rather than null, so iterating needs no null check while the value
     * is left unset.
     */
    var books: List<Book> = emptyList()

    override fun toString(): String {
        return "AccountListBean(books=$books, total_amount=$total_amount)"
    }

    class Book {

        var month: Int = 0
        var day: Int = 0
        /**
         * Inferred as Int. It starts at 1, not 0, unlike the other numeric fields.
         */
        var day_week = 1
        var daily_amount: Double = 0.0
        var details: List<Detail> = emptyList()

        override fun toString(): String {
            // The details list prints through Detail.toString, so a Book with month=3 and day=5
            // begins "Book(month=3, day=5, ...".
            return "Book(month=$month, day=$day, day_week=$day_week, daily_amount=$daily_amount, details=$details)"
        }

        class Detail {

            var id: Int = 0
            var note_type_name: String = ""
            var amount: Double = 0.0
            var note_type_icon: String = ""
            var description: String = ""
            var images: List<String> = emptyList()

            override fun toString(): String {
                return "Detail(id=$id, note_type_name='$note_type_name', amount=$amount, note_type_icon='$note_type_icon', description='$description', images=$images)"
            }
        }
    }
}
