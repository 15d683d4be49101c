/*
 * Holds payment parameters as nullable strings; the package field is backquoted because package is
 * a Kotlin keyword.
 */
package module.bean

class PayBean {
    var partnerid:String? = ""
    var prepayid:String? = ""
    var noncestr:String? = ""
    var timestamp:String? = ""
    var `package`:String? = ""
    var sign:String? = ""
    var alipay_response:String? = ""
}
