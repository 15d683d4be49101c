package module.bean

/**
 * The session token that later requests send in the X-Header-Token header.
 */
class LoginBean {
    var token = ""
}
