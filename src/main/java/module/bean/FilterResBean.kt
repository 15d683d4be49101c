package module.bean

import java.io.Serializable

/**
 * A photo filter: its type, name, thumbnail and LUT image (lut_cube, a URL). id 0 is the "no
 * filter" tile that the screens add themselves. Serializable because it travels as an intent
 * extra.
 */
class FilterResBean : Serializable {
    var id = 0
    var type_id = 0
    var name = ""
    var thumbnail_image = ""
    var lut_cube = ""
}
