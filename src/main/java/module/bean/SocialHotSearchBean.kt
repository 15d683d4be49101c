package module.bean

/**
 * One hot keyword of the social search.
 */
class SocialHotSearchBean {
    var keywords: String = ""
}
