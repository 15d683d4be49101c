/*
 * Turns a color string into an Android color int, adding a leading # when it is missing and
 * returning black if parsing throws for any reason.
 */
package module.util

import android.graphics.Color

class ColorUtils {
    companion object {
        fun parseColor(color: String): Int {
            return try {
                if (!color.startsWith("#"))
                    Color.parseColor("#" + color)
                else
                    Color.parseColor(color)
            } catch (e: Exception) {
                Color.BLACK
            }
        }
    }
}
