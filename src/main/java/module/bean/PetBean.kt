/*
 * Mutable pet record whose toString prints every field except isCheck.
 */
package module.bean

class PetBean {
    var id:Int = 0
    var name:String = ""
    var avatar:String = ""
    var sex:Int = 1
    var birth_at :Long = 0
    //一级宠物类型名称
    var p_pet_type_name:String = ""
    var pet_type_name:String = ""
    var p_pet_type:Int = 0
    var pet_type:Int = 0

    var home_at : Int = 0
    var is_sterilized:Int = 0
    var is_death:Int = 0

    /**
     * Left out of toString, so two pets differing only here print the same.
     */
    var isCheck:Boolean = false

    /**
     * Example: a pet with id 3 and name Bo prints as PetBean(id=3, name='Bo', ...), with string
     * fields in single quotes.
     */
    override fun toString(): String {
        return "PetBean(id=$id, name='$name', avatar='$avatar', sex=$sex, birth_at=$birth_at, p_pet_type_name='$p_pet_type_name', pet_type_name='$pet_type_name', p_pet_type=$p_pet_type, pet_type=$pet_type, home_at=$home_at, is_sterilized=$is_sterilized, is_death=$is_death)"
    }


}
