package module.bean

/**
 * One claimed level reward: id of the reward record and type, the 1-based reward slot.
 */
class UserReceivedBean {
    var id: Int = 0
    var type: Int = 0
}
