/*
 * Pairs a path string with a url string, both empty by default.
 */
package module.bean

class PathInfo {
    var path:String = ""
    var url:String = ""
}
