/*
 * Copies the first plane of a JPEG image into a byte array and writes it to the given file when
 * run. The image is closed in finally, whether or not the write succeeds. Write and close failures
 * are only logged.
 */
package camera2basic

import android.media.Image
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageSaver(

        /**
         * The JPEG image
         */
        private val image: Image,

        /**
         * The file we save the image into.
         * 保存JPEG图像的file
         */
        private val file: File
) : Runnable {

    override fun run() {
        // Image数据
        val buffer = image.planes[0].buffer
        // remaining() counts bytes from the buffer's current position to its limit, so the array
        // holds exactly the unread data.
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        var output: FileOutputStream? = null
        try {
            output = FileOutputStream(file).apply {
                write(bytes)
            }
        } catch (e: IOException) {
            // 写文件异常
            Log.e(TAG, e.toString())
        } finally {
            // 完成写文件后，需要关闭图像
            image.close()
            // 关闭输出流
            output?.let {
                // A failing close is logged and swallowed, so run never throws from cleanup.
                try {
                    it.close()
                } catch (e: IOException) {
                    Log.e(TAG, e.toString())
                }
            }
        }
    }

    companion object {
        /**
         * Tag for the [Log].
         */
        private val TAG = "ImageSaver"
    }
}
