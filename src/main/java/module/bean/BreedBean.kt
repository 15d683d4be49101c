/*
 * Breeding record for a pet. The times are Longs, the yes/no style states are Ints, and the linked
 * pet is nested as an optional PetBean.
 */
package module.bean

import com.google.gson.annotations.SerializedName

class BreedBean {

	var id: Int = 0
	var pet_id: Int = 0
	var mate_at: Long = 0
	var birth_at: Long = 0
	var is_pregnant: Int = 0
	var is_birth: Int = 0
	var stage: Int = 0
	var is_pop: Int = 0
	var remark: String = ""
	var expected_date: String = ""
	/**
	 * With Gson, the JSON key "pet" fills petBean, while every other field is matched by its own
	 * name.
	 */
	@SerializedName("pet")
	var petBean: PetBean? = null

	override fun toString(): String {
		return "BreedBean(id=$id, pet_id=$pet_id, mate_at=$mate_at, birth_at=$birth_at, is_pregnant=$is_pregnant, is_birth=$is_birth, stage=$stage, is_pop=$is_pop, remark='$remark', expected_date='$expected_date', petBean=$petBean)"
	}


}
