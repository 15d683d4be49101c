package com.selvenor.petalarm.ui.camera

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Pixel filters for the matting screens.
 */
object MyOpenCV {

    /**
     * Radius of the square blur window in pixels at a 1080 px wide image; it scales with the width.
     */
    private const val BLUR_RADIUS = 6

    /**
     * Softens the gray picture outside the subject: each pixel is mixed from the sharp gray value
     * and a square (box) blur of its neighbourhood, by the mask's opacity at that pixel (mask
     * opaque = subject = sharp). The mask is stretched to the picture's size; without a mask the
     * picture is returned unblurred. The gray picture's alpha is kept.
     */
    fun faceSquareBlurVersionGPU2(mask: Bitmap?, gray: Bitmap): Bitmap {
        val width = gray.width
        val height = gray.height
        val pixels = IntArray(width * height)
        gray.getPixels(pixels, 0, width, 0, 0, width, height)
        if (mask == null) {
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }

        val scaledMask = if (mask.width == width && mask.height == height) mask else Bitmap.createScaledBitmap(mask, width, height, true)
        val maskPixels = IntArray(width * height)
        scaledMask.getPixels(maskPixels, 0, width, 0, 0, width, height)

        val radius = Math.max(1, BLUR_RADIUS * width / 1080)
        val blurred = boxBlur(pixels, width, height, radius)

        // The mask's opacity at each pixel sets how much of the sharp value is kept.
        val out = IntArray(width * height)
        for (i in pixels.indices) {
            val weight = Color.alpha(maskPixels[i]) / 255f
            val sharp = Color.red(pixels[i])
            val value = Math.round(sharp * weight + blurred[i] * (1 - weight))
            out[i] = Color.argb(Color.alpha(pixels[i]), value, value, value)
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Mean of the red channel (the gray level) over a (2r+1)² square, clipped at the borders, in
     * two one-dimensional passes.
     */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, radius: Int): IntArray {
        val horizontal = IntArray(width * height)
        for (y in 0 until height) {
            var sum = 0
            var count = 0
            val row = y * width
            for (x in 0..Math.min(radius, width - 1)) {
                sum += Color.red(pixels[row + x])
                count++
            }
            for (x in 0 until width) {
                horizontal[row + x] = sum / count
                val add = x + radius + 1
                val remove = x - radius
                if (add < width) {
                    sum += Color.red(pixels[row + add])
                    count++
                }
                if (remove >= 0) {
                    sum -= Color.red(pixels[row + remove])
                    count--
                }
            }
        }
        val result = IntArray(width * height)
        for (x in 0 until width) {
            var sum = 0
            var count = 0
            for (y in 0..Math.min(radius, height - 1)) {
                sum += horizontal[y * width + x]
                count++
            }
            for (y in 0 until height) {
                result[y * width + x] = sum / count
                val add = y + radius + 1
                val remove = y - radius
                if (add < height) {
                    sum += horizontal[add * width + x]
                    count++
                }
                if (remove >= 0) {
                    sum -= horizontal[remove * width + x]
                    count--
                }
            }
        }
        return result
    }
}
