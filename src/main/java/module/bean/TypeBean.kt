/*
 * Type entry with name, icon fields and an isCheck flag, false by default.
 */
package module.bean

class TypeBean {
    var id:Int = 0
    var name:String = ""
    var icon:String = ""
    var icon_id:Int = 0

    var is_user_add:Int = 0
    var isCheck:Boolean = false
}
