/*
 * Pet card data whose id and sex are strings, unlike PetBean, with a local avatarPath beside
 * avatar.
 */
package module.bean

class PetCardBean {
    var id:String = ""
    var name:String = ""
    var avatar:String = ""
    var sex:String = ""
    var birth_at :Long = 0

    var pet_type_name:String = ""
    var pet_recommend = ""
    //本地图片路径
    var avatarPath : String = ""

    var p_pet_type:Int = 0
    var pet_type:Int = 0

    var is_sterilized:Int = 0
    var is_death:Int = 0
}
