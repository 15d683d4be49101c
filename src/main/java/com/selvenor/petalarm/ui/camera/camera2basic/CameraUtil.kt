/*
 * Finds camera characteristics and picks a stream Size for the camera screen. getCameraChar
 * returns the first camera facing the asked-for way. Both getMaxSize overloads sort sizes by area,
 * largest first, and compare ratios with integer division, so a size matches when both truncated
 * quotients are equal.
 */
package com.selvenor.petalarm.ui.camera.camera2basic

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size

object CameraUtil {

    /**
     * Scans cameraIdList and returns the first camera whose LENS_FACING is back (isBack true) or
     * front. A camera without LENS_FACING is skipped, and any exception while querying ends the
     * search with null.
     */
    fun getCameraChar(manager: CameraManager, isBack: Boolean): CameraCharacteristics? {
        try {
            for (cameraId in manager.cameraIdList) {
                val chars = manager.getCameraCharacteristics(cameraId)
                val facing = chars.get(CameraCharacteristics.LENS_FACING)
                if (isBack && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    return chars
                } else if (!isBack && facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return chars
                }
            }
        } catch (ignore: Exception) {
        }
        return null
    }


    /**
     * 从输出sizes中按指定比例选择stream分辨率
     */
    fun getMaxSize(list: List<Size>, requestSize: Size): Size {
        // Area is computed as Long so width*height cannot overflow Int; an empty list throws at
        // sortedList[0] below.
        val sortedList = list.sortedByDescending { it.width.toLong() * it.height }

        //选择比例相同，面积最大的size
        println("----------------------------------------- sortedList=$sortedList")
        for (size in sortedList) {
            // Example: 1920x1080 against 16x9 gives 120 and 120, a match; 1440x1080 gives 90 and
            // 120, no match.
            val w1 = size.width / requestSize.width
            val h1 = size.height / requestSize.height
            if (w1 == h1) {
                return size
            }
        }
        return sortedList[0]//这是意味着requestSize比例内没有size
    }

    /**
     * Among sizes that match the ratio, keeps the one whose short side is closest to
     * requestWidthInPx. Landscape sizes are tested against requestSize swapped. Strict < keeps the
     * larger-area size on a tie, and with no match the largest size is returned.
     */
    fun getMaxSize(list: List<Size>, requestSize: Size, requestWidthInPx: Int): Size {
        val sortedList = list.sortedByDescending { it.width.toLong() * it.height }

        //选择比例相同，面积最大的size
        println("----------------------------------------- sortedList=$sortedList")

        var useSize = sortedList[0]
        var minDiffWidth = Int.MAX_VALUE
        for (size in sortedList) {
            //竖向分辨率
            if (size.width < size.height) {
                val w1 = size.width / requestSize.width
                val h1 = size.height / requestSize.height
                if (w1 == h1) {
                    //与期望分辨率宽度差
                    val diffWidth = Math.abs(size.width - requestWidthInPx)
                    if (diffWidth < minDiffWidth) {
                        minDiffWidth = diffWidth
                        useSize = size
                    }
                }
            }
            //横向分辨率
            if (size.width >= size.height) {
                // Example with requestSize 9x16 and requestWidthInPx 1080: 1920x1080 gives 120 and
                // 120 with diff 0, while 1280x720 gives 80 and 80 with diff 360, so 1920x1080
                // wins.
                val w1 = size.width / requestSize.height
                val h1 = size.height / requestSize.width
                if (w1 == h1) {
                    //与期望分辨率宽度差
                    val diffWidth = Math.abs(size.height - requestWidthInPx)
                    if (diffWidth < minDiffWidth) {
                        minDiffWidth = diffWidth
                        useSize = size
                    }
                }
            }
        }

        return useSize
    }

}
