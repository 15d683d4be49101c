/*
 * Holds a filter type's id and name, which default to 0 and empty text.
 */
package module.bean

class FilterTypeBean {
    var id = 0
    var name = ""
}
