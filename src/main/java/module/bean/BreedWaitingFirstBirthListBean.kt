package module.bean

/**
 * A category of the pre-birth goods list.
 */
class BreedWaitingFirstBirthListBean {
    var id = 0
    var title = ""
}
