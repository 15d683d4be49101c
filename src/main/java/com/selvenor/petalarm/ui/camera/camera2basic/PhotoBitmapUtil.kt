package com.selvenor.petalarm.ui.camera.camera2basic

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.FileOutputStream

object PhotoBitmapUtil {

    /**
     * Turns the pixels of the JPEG at path the way its EXIF orientation says and writes it back
     * upright (orientation normal). A photo that needs no turn is left as it is.
     */
    fun amendRotatePhoto(path: String) {
        val degree = readPictureDegree(path)
        if (degree == 0) return
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        FileOutputStream(path).use { rotated.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        if (rotated != bitmap) bitmap.recycle()
        rotated.recycle()
    }

    /**
     * The clockwise turn in degrees (0, 90, 180 or 270) stored in the photo's EXIF data.
     */
    fun readPictureDegree(path: String): Int {
        return when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }
}
