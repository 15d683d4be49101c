/*
 * Alarm history entry. Every field is nullable but starts with a non-null default.
 */
package module.bean

class AlarmHistoryBean {

	var id: Int? = 0
	var alarm_at: String? = ""
	var note_type_name: String? = ""
	var note_type_icon: String? = ""
}
