package module.dao

/**
 * A walk kept on the device until it is uploaded. start_at (seconds) identifies the walk;
 * distance is in metres, seconds is the duration and trails the JSON list of its LocationBean
 * points. The defaults give the no-argument constructor that JSON parsing needs.
 */
class WalkDaoBean(
    var start_at: Long = 0,
    var distance: Int = 0,
    var seconds: Int = 0,
    var trails: String = ""
)
