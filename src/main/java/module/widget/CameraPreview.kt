/*
 * Shows a legacy Camera preview in a child TextureView and offsets that child so the preview fills
 * this view with its aspect ratio kept, cropping the overflow. When the texture surface becomes
 * available the camera is opened, configured from Params and started with one callback buffer that
 * is handed back after every frame; when the surface is destroyed the camera is released.
 * applyParams picks a preview size, swaps it for 90 or 270 degree rotation and requests layout.
 * onLayout and the two rect-mapping methods all use that stored frame size to convert between view
 * and frame coordinates.
 */
package module.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.TextureView
import android.widget.FrameLayout
import java.io.IOException

class CameraPreview : FrameLayout, TextureView.SurfaceTextureListener {
    enum class ScaleType {
        FIT_WIDTH, FIT_HEIGHT, CROP_INSIDE
    }

    /**
     * Replaced by FIT_WIDTH or FIT_HEIGHT in applyParams; CROP_INSIDE makes resolveScaleType pick
     * one at each use.
     */
    var scaleType = ScaleType.CROP_INSIDE
    private var params: Params = Params()
    var mCamera: Camera? = null
    private lateinit var textureView: TextureView
    private var mPreviewBuffer: ByteArray? = null
    private var surface: SurfaceTexture? = null
    /**
     * True while params holds the rotated, view-oriented size; setupCameraParams resets it because
     * new Params arrive unswapped.
     */
    private var frameSwapped = false
    private val mHandler = Handler(Looper.getMainLooper())
    var previewCallBack: Camera.PreviewCallback? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        textureView = TextureView(context)
        textureView.surfaceTextureListener = this
        addView(textureView)
    }

    fun setupCameraParams(params: Params) {
        this.params = params
        frameSwapped = false
    }

    private fun applyParams() {
        if (mCamera == null) {
            mCamera = Camera.open(params.cameraId)
        }
        val params1 = mCamera!!.parameters
        // A previous call left the size rotated, so it is swapped back before being passed to
        // setPreviewSize.
        if (frameSwapped) {
            val temp = this.params.frameHeight
            this.params.frameHeight = this.params.frameWidth
            this.params.frameWidth = temp
            frameSwapped = false
        }
        // With no size set, the supported size closest to this view's aspect ratio is used; if
        // none is found the camera is released and the preview never starts.
        if (this.params.frameHeight == 0 || this.params.frameWidth == 0) {
            val closelyPreSize = getCloselyPreSize(params.isPortrait,
                    getWidth(), getHeight(), params1.supportedPreviewSizes)
            if (closelyPreSize == null) {
                releaseCamera()
                return
            }
            this.params.frameWidth = closelyPreSize.width
            this.params.frameHeight = closelyPreSize.height
        }
        params1.setPreviewSize(this.params.frameWidth, this.params.frameHeight)
        mCamera?.apply { parameters = params1 }
        mCamera?.apply { setDisplayOrientation(params.previewRotation.toInt()) }
        if (params.isHorizontalMirrored) {
            scaleX=-1f
        }
        // At 90 or 270 degrees the shown frame is transposed, e.g. 1280x720 becomes 720x1280, so
        // the stored size is swapped to match the view.
        if (params.previewRotation % 360 == 90f || params.previewRotation % 360 == 270f) {
            val temp = this.params.frameHeight
            this.params.frameHeight = this.params.frameWidth
            this.params.frameWidth = temp
            frameSwapped = true
        }
        // Frame 720x1280 in a 1080x1500 view gives 1.78 >= 1.39, so FIT_WIDTH: the width is filled
        // and the height overflows.
        scaleType = if (params.frameHeight * 1.0 / params.frameWidth >= height * 1.0 / width) {
            ScaleType.FIT_WIDTH
        } else {
            ScaleType.FIT_HEIGHT
        }
        // Posted to the main looper so the layout pass runs on the UI thread with the new frame
        // size.
        mHandler.post { requestLayout() }
    }

    fun resumeCamera() {
        // Opens and configures the camera only on first use or after releaseCamera.
        if (mCamera == null) applyParams()
        try {
            if (mPreviewBuffer == null) {
                // Allocated once and kept across release and resume; width times height is the
                // same whether or not the size is swapped.
                mPreviewBuffer = ByteArray(params.frameWidth * params.frameHeight * 2)
            }
            mCamera?.apply { addCallbackBuffer(mPreviewBuffer) }
            mCamera?.apply {
                // The single buffer is given back after each frame, so frames keep arriving only
                // while this callback returns it.
                setPreviewCallbackWithBuffer { data: ByteArray?, camera: Camera? ->
                    previewCallBack?.onPreviewFrame(data, camera)
                    camera?.addCallbackBuffer(mPreviewBuffer)
                }
            }
            mCamera?.apply { setPreviewTexture(surface) }
            mCamera?.startPreview()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun releaseCamera() {
        mCamera?.apply { setPreviewCallbackWithBuffer(null) }
        mCamera?.apply { addCallbackBuffer(null) }
        mCamera?.apply { setPreviewCallback(null) }
        mCamera?.apply { stopPreview() }
        mCamera?.apply { release() }
        // Nulling the camera makes the next resumeCamera reopen and reconfigure it through
        // applyParams.
        mCamera = null
    }

    fun onDestroy() {
        // Only drops the frame listener; the camera is released by releaseCamera or when the
        // surface is destroyed.
        previewCallBack = null
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val frameWidth = getWidth()
        val frameHeight = getHeight()
        // Nothing is laid out until both the frame size and this view's size are known.
        if (params.frameWidth == 0 || params.frameHeight == 0 || frameWidth == 0 || frameHeight == 0) return
        if (resolveScaleType() == ScaleType.FIT_HEIGHT) {
            // Texture is scaled to the view's height and widened equally on both sides; scaleWidth
            // is half the overflow.
            val scaleWidth = (params.frameWidth * frameHeight / params.frameHeight - frameWidth) / 2
            textureView.layout(-scaleWidth, 0, frameWidth + scaleWidth, frameHeight)
        } else {
            // Frame 720x1280 in a 1080x1500 view: 1280*1080/720 = 1920, so scaleHeight = 210 and
            // the texture spans -210..1710, cropping 210 px top and bottom.
            val scaleHeight = (params.frameHeight * frameWidth / params.frameWidth - frameHeight) / 2
            textureView.layout(0, -scaleHeight, frameWidth, frameHeight + scaleHeight)
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Stored before resumeCamera, which attaches it with setPreviewTexture.
        this.surface = surface
        resumeCamera()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        surface.release()
        // Releasing here means the next available surface reopens the camera through resumeCamera.
        releaseCamera()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /**
     * 通过对比得到与宽高比最接近的尺寸（如果有相同尺寸，优先返回）
     *
     * @param surfaceWidth  需要被进行对比的原宽
     * @param surfaceHeight 需要被进行对比的原高
     * @param preSizeList   需要对比的预览尺寸列表
     * @return 得到与原宽高比例最接近的尺寸
     */
    private fun getCloselyPreSize(isPortrait: Boolean, surfaceWidth: Int, surfaceHeight: Int,
                                  preSizeList: List<Camera.Size>): Camera.Size? {
        val ReqTmpWidth: Int
        val ReqTmpHeight: Int
        // 当屏幕为垂直的时候需要把宽高值进行调换，保证宽大于高
        ReqTmpWidth = if (isPortrait) {
            surfaceHeight
        } else {
            surfaceWidth
        }
        ReqTmpHeight = if (isPortrait) {
            surfaceWidth
        } else {
            surfaceHeight
        }
        //先查找preview中是否存在与surfaceview相同宽高的尺寸
        for (size in preSizeList) {
            if (size.width == ReqTmpWidth && size.height == ReqTmpHeight) {
                return size
            }
        }

        // 得到与传入的宽高比最接近的size
        val reqRatio = ReqTmpWidth.toFloat() / ReqTmpHeight
        var curRatio: Float
        var deltaRatio: Float
        var deltaRatioMin = Float.MAX_VALUE
        var retSize: Camera.Size? = null
        // Strict less-than keeps the first of equally close sizes; portrait 1080x1920 becomes
        // 1920x1080 (1.78), so 1280x720 (1.78) beats 640x480 (1.33). Null comes back when no size
        // qualifies, as with an empty list.
        for (size in preSizeList) {
            curRatio = size.width.toFloat() / size.height
            deltaRatio = Math.abs(reqRatio - curRatio)
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio
                retSize = size
            }
        }
        return retSize
    }

    /**
     * Maps a rect in place from view to frame coordinates: add the crop offset, then scale by
     * frame over view size. Frame 720x1280 in a 1080x1500 view: y 0 plus 210 times 0.667 gives
     * frame y 140.
     */
    fun mapToOriginalRect(rect: RectF) {
        val frameWidth = getWidth()
        val frameHeight = getHeight()
        if (params.frameWidth == 0 || params.frameHeight == 0 || frameWidth == 0 || frameHeight == 0) return
        val matrix = Matrix()

        if (resolveScaleType() == ScaleType.FIT_HEIGHT) {
            val scaleWidth = (params.frameWidth * frameHeight / params.frameHeight - frameWidth) / 2
            val scale = params.frameHeight * 1.0f / frameHeight
            matrix.postTranslate(scaleWidth.toFloat(), 0f)
            matrix.postScale(scale, scale)
        } else {
            val scaleHeight = (params.frameHeight * frameWidth / params.frameWidth - frameHeight) / 2
            val scale = params.frameWidth * 1.0f / frameWidth
            matrix.postTranslate(0f, scaleHeight.toFloat())
            matrix.postScale(scale, scale)
        }
        matrix.mapRect(rect)
    }

    /**
     * Maps a rect in place from a rawImgWeight by rawImgHeight image to view coordinates: scale by
     * view over image size, then subtract the crop offset.
     */
    fun mapFromOriginalRect(rectF: RectF, rawImgWeight: Int, rawImgHeight: Int) {
        val frameWidth = getWidth()
        val frameHeight = getHeight()
        if (rawImgWeight == 0 || rawImgHeight == 0 || frameWidth == 0 || frameHeight == 0) return
        val matrix = Matrix()
        if (resolveScaleType() == ScaleType.FIT_HEIGHT) {
            val scaleWidth = (rawImgWeight * frameHeight / rawImgHeight - frameWidth) / 2
            val scale = frameHeight * 1.0f / rawImgHeight
            matrix.postScale(scale, scale)
            matrix.postTranslate(-scaleWidth.toFloat(), 0f)
        } else {
            val scaleHeight = (rawImgHeight * frameWidth / rawImgWeight - frameHeight) / 2
            val scale = frameWidth * 1.0f / rawImgWeight
            matrix.postScale(scale, scale)
            matrix.postTranslate(0f, -scaleHeight.toFloat())
        }
        matrix.mapRect(rectF)
        // Reflects the rect about the view's centre line to match the scaleX = -1 flip; in a 1080
        // wide view 100..300 becomes 780..980.
        if (params.isHorizontalMirrored) {
            val left = frameWidth - rectF.right
            val right = left + rectF.width()
            rectF.left = left
            rectF.right = right
        }
    }

    private fun resolveScaleType(): ScaleType {
        // View 1080x1500 (0.72) against frame 720x1280 (0.56) gives FIT_WIDTH for CROP_INSIDE;
        // explicit fit types are returned as set.
        val ratio1 = width * 1.0f / height
        val ratio2 = params.frameWidth * 1.0f / params.frameHeight
        if (scaleType === ScaleType.CROP_INSIDE) {
            return if (ratio1 > ratio2) {
                ScaleType.FIT_WIDTH
            } else {
                ScaleType.FIT_HEIGHT
            }
        }
        return scaleType
    }

    /**
     * Zero frame size lets applyParams choose one; applyParams also writes and swaps the size in
     * this same object.
     */
    class Params {
        var cameraId = 1
        var previewRotation = 90f
        var frameWidth = 0
        var frameHeight = 0
        var isHorizontalMirrored = false
        var isPortrait = true
    }
}
