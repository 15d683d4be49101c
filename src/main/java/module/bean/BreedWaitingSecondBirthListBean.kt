package module.bean

/**
 * A goods item of a pre-birth category. id comes as text and is turned into a number where it is
 * used.
 */
class BreedWaitingSecondBirthListBean {
    var id = ""
    var title = ""
    var image = ""
    var price = 0.0
    var month_sale_num = 0
}
