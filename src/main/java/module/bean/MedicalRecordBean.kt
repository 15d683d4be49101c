/*
 * Mutable record of one medical visit for a pet; images start as an empty list and most text
 * fields are nullable.
 */
package module.bean

class MedicalRecordBean {
    var id: Int = 0
    var pet_id: Int? = 0
    var images: List<String> = listOf()
    var happen_at: Int = 0
    var info: String? = ""
    var hospital:String? = ""
    var symptom: String? = ""
    var diagnosis: String? = ""
    var treatment: String? = ""
}
