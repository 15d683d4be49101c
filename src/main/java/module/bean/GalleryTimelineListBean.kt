package module.bean

/**
 * The months that have album items, for the timeline drawer.
 */
class GalleryTimelineListBean {
    var time_list: List<TimelineBean> = ArrayList()

    class TimelineBean {
        var year = 0
        var month = 0
    }
}
