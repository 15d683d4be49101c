/*
 * Holds the picture file name and the camera permission request code.
 */
package camera2basic

object Constants {
    const val PIC_FILE_NAME = "pic.jpg"

    // 相机权限请求码
    const val REQUEST_CAMERA_PERMISSION = 1
}
