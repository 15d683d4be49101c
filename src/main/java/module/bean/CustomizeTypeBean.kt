/*
 * Custom type entry with ids, a name and an icon String.
 */
package module.bean

class CustomizeTypeBean {

	var icon_id: Int = 0
	var id: Int = 0
	var name: String = ""
	var icon: String = ""
}
