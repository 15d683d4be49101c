/*
 * Holds account chart data: per-note-type ItemBean entries with amount, percent and color,
 * title/value pairs in bar_info, totals and two summary strings. Its lists default to empty rather
 * than null.
 */
package module.bean

class AccountChartBean {
    var books:List<ItemBean> = ArrayList()
    var bar_info:List<Item> = ArrayList()
    var total_amount = 0.0
    var total_count = 0
    var summary1 = ""
    var summary2 = ""

    class ItemBean  {
        var note_type = 0
        var total_amount = ""
        var note_type_name = ""
        var note_type_icon = ""
        var note_type_rgb = ""
        var percent = 0.0
        var id = 0
        var year = 0
    }

    class Item {
        var title = ""
        var value = ""
    }
}
