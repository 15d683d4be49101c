/*
 * One search result entry, shaped much like AccountMonthBean. Here type is a non-null String
 * defaulting to empty, and day_week starts at 1.
 */
package module.bean

class AccountSearchListBean {

	var id: Int = 0
	var note_type :String = ""
	var amount :String = ""
	var year :String = ""
	var month: String = ""
	var day :String =""
	var day_week = 1
	var bookkeeping_date :String = ""
	var description :String = ""
	var images :List<String> = emptyList()
	var type :String = ""
	var note_type_name :String = ""
	var note_type_icon :String = ""
}
