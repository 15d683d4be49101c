/*
 * Holds one rating entry; score starts at 5 and images begin empty.
 */
package module.bean

class OrderRateBean {
    var id: Int = 0
    var name: String = ""
    var avatar: String = ""
    //内容
    var comment:String = ""
    var score:Int = 5
    val images: MutableList<String> = ArrayList<String>()
}
