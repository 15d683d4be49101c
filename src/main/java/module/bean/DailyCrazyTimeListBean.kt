package module.bean

/**
 * The flash-sale time slots. start_at and end_at are Unix seconds.
 */
class DailyCrazyTimeListBean {
    var time_list: List<TimeListBean> = ArrayList()

    class TimeListBean {
        var id = 0
        var start_at = 0
        var end_at = 0
    }
}
