package module.bean

/**
 * One growth point entry: what it was for, when, and how many points it gave.
 */
class UserLevelDetialBean {
    var desc: String = ""
    var created_at: String = ""
    var income: Int = 0
}
