package com.selvenor.petalarm.ui.camera

import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface

/**
 * Starts matting in the activity once the OpenCV manager reports success; any other status goes to
 * the default handling of BaseLoaderCallback.
 */
class OpenCvLoaderCallback(activity: ImageMattingBGActivity) : BaseLoaderCallback(activity) {
    private val activity_ = activity
    override fun onManagerConnected(status: Int) {
        when (status) {
            LoaderCallbackInterface.SUCCESS -> activity_.takeToMattingBitmap()

            else -> {
                super.onManagerConnected(status)
            }
        }
    }
}
