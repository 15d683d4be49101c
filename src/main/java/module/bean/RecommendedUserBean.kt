package module.bean

/**
 * A recommended user. The server sends id as text; name is the tag shown under the nickname and
 * level 0 has no badge.
 */
class RecommendedUserBean {
    var id: String = ""
    var avatar: String = ""
    var nickname: String = ""
    var name: String = ""
    var level: Int = 0
}
