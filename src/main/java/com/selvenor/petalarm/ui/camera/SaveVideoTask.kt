/*
 * Builds a video or GIF with the edited layer burned in. The layer view is captured as a bitmap,
 * cropped to the video's aspect ratio, scaled to the video size, stamped with a watermark and
 * written to a temporary PNG. ffmpeg then overlays that PNG onto the input, writes outputPath and
 * reports through SaveVideoSubscriber.
 */
package com.selvenor.petalarm.ui.camera

import android.graphics.Canvas

import com.selvenor.petalarm.R

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

import java.io.File

import module.util.ImageUtil
import module.util.UUIDUtil
import module.util.VideoUtil
import module.widget.LayerFrameLayout

class SaveVideoTask(
    private val outputPath: String,
    private val activity: ImageEditActivity,
    private val isGif: Boolean,
    private val callback: (Boolean) -> Unit,
    private val progressCallback: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        println("---------- output path = $outputPath")
        VideoUtil.get().setSource(activity.mContext, activity.mInputPath)
        val videoSize = VideoUtil.get().size
        val videoWidth = videoSize[0]
        val videoHeight = videoSize[1]
        val frameWidth = activity.findViewById<LayerFrameLayout>(R.id.layerView).measuredWidth
        val frameHeight = activity.findViewById<LayerFrameLayout>(R.id.layerView).measuredHeight
        println("----------- $videoWidth, $videoHeight, $frameWidth, $frameHeight")
        val bitmap = ImageUtil.view2Bitmap(activity.findViewById<LayerFrameLayout>(R.id.layerView))
        // Crops to the video's aspect ratio. With a 1920x1080 video in a 1080x1440 frame the video
        // is wider, so the crop asks for width 1080 and height 1080*1080/1920 = 607.
        val clipBitmap = if (videoWidth / videoHeight.toFloat() > frameWidth / frameHeight.toFloat()) {
            ImageUtil.clipRectBitmap(bitmap, frameWidth, videoHeight * frameWidth / videoWidth)
        } else {
            ImageUtil.clipRectBitmap(bitmap, videoWidth * frameHeight / videoHeight, frameHeight)
        }
        val scaleBitmap = ImageUtil.scale(clipBitmap, videoWidth, videoHeight)
        val bitmapByResId = ImageUtil.getBitmapByResId(activity.mContext, R.drawable.ic_fun_camera_watermark)
        val canvas = Canvas(scaleBitmap)
        // The watermark goes in the bottom-left corner of the overlay.
        canvas.drawBitmap(bitmapByResId, 0f, (scaleBitmap.height - bitmapByResId.height).toFloat(), null)
        canvas.setBitmap(null)
        bitmapByResId.recycle()
        val overlayPath = File(activity.cacheDir, "${UUIDUtil.getUUID()}.png").path
        ImageUtil.saveBitmap2PNG(scaleBitmap, File(overlayPath))
        scaleBitmap.recycle()

        var fitOutputCommand: RxFFmpegCommandList =
            RxFFmpegCommandList().append("-i")
                .append(activity.mInputPath)
                .append("-i")
                .append(overlayPath)
                .append("-filter_complex")
        fitOutputCommand = if (isGif) {
            // GIF output drops to 10 frames per second and half the overlay width, with -1 keeping
            // the aspect ratio, so 1920 wide becomes 960.
            fitOutputCommand.append("overlay=0:0,fps=10,scale=${scaleBitmap.width / 2}:-1")
        } else {
            // An overlay at 0:0 covers the whole frame because the PNG already matches the video
            // size.
            fitOutputCommand.append("overlay=0:0")
        }
        fitOutputCommand.append(outputPath)
        val commands = fitOutputCommand.build()
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(SaveVideoSubscriber(overlayPath, callback, progressCallback))
    }
}
