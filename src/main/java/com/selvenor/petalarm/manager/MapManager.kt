/*
 * Holds constant styling values for drawn route-planning lines.
 */
package com.selvenor.petalarm.manager

object MapManager {

    object Route {
        //线路规划相关
        const val WIDTH = 20f
        const val COLOR = 0xB3619EDE.toInt()
    }
}
