/*
 * Groups a list of GalleryResourceBean items under one createdDate String.
 */
package module.bean

class GalleryResourceTotalBean {

	var createdDate: String = ""
	var books: List<GalleryResourceBean> = emptyList()

}
