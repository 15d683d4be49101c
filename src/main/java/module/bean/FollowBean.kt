package module.bean

/**
 * A row of the follow or fan list. relation: 2 means both follow each other; the follow list also
 * reads 1 as "I follow".
 */
class FollowBean {
    var id = 0
    var relation = 0
    var user_info = UserInfoBean()
}
