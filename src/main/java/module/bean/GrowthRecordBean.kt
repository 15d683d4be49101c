package module.bean

/**
 * One weight record, as record/editGrow returns it. happen_at is in seconds, weight in kg.
 */
class GrowthRecordBean {
    var id: Int = 0
    var pet_id: Int = 0
    var weight: Float = 0f
    var happen_at: Int = 0
}
