package module.bean

/**
 * A region (province, city or county) with its sub-regions in child. alphabet and alpha are filled
 * on the client for sorting and the letter headers.
 */
class AreaBean {
    var id = 0
    var name = ""
    var alphabet = ""
    var alpha = ""
    var child: MutableList<AreaBean> = ArrayList()
}
