/*
 * Holds the time periods offered for account charts as week, month and year lists, plus has_book
 * and total_amount. Each period class carries a show_time label and latest_record. Each class also
 * overrides toString to print all of its fields.
 */
package module.bean

class AccountChartTimelineBean {
    /**
     * The three lists start empty rather than null.
     */
    var week_list:List<Week> = ArrayList()
    var month_list:List<Month> = ArrayList()
    var year_list:List<Year> = ArrayList()
    var has_book = 0
    var total_amount = 0.0

    class Week {
        var year = 0
        var week_year = 0
        var show_time = ""
        var latest_record = 0

        override fun toString(): String {
            return "Week(year=" + year + ", week_year=" + week_year + ", show_time='" + show_time + '\'' + ", latest_record=" + latest_record + ')'
        }
    }

    class Month {
        var year = 0
        var month = 0
        var show_time = ""
        var latest_record = 0



        override fun toString(): String {
            return "Month(year=" + year + ", month=" + month + ", show_time='" + show_time + '\'' + ", latest_record=" + latest_record + ')'
        }
    }

    class Year {
        var year = 0
        var show_time = ""
        var latest_record = 0

        override fun toString(): String {
            return "Year(year=" + year + ", show_time='" + show_time + '\'' + ", latest_record=" + latest_record + ')'
        }
    }

    override fun toString(): String {
        // The nested lists print through List.toString, which uses the Week, Month and Year
        // overrides for each element.
        return "AccountChartTimelineBean(week_list=" + week_list + ", month_list=" + month_list + ", year_list=" + year_list + ", has_book=" + has_book + ", total_amount=" + total_amount + ')'
    }
}
