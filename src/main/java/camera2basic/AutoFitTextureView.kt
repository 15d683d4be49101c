package camera2basic

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

/**
 * A [TextureView] that can be adjusted to a specified aspect ratio.
 * 根据宽和高配置预览界面
 */
class AutoFitTextureView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : TextureView(context, attrs, defStyle) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio calculated from
     * the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    fun setAspectRatio(width: Int, height: Int) {
        // Zero is accepted and clears the ratio, so the view fills its given size again.
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        ratioWidth = width
        ratioHeight = height
        // Remeasure so the new ratio takes effect.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        // A zero in either part means no ratio is set, so the spec size is used unchanged.
        if (0 == ratioWidth || 0 == ratioHeight) {
            // 默认预览尺寸
            setMeasuredDimension(width, height)
        } else {
            // The ratio is fitted inside the spec bounds. For 1080x1920 at 3:4, 1920*3/4=1440
            // exceeds 1080, so the height becomes 1080*4/3=1440.
            if (width < height * ratioWidth / ratioHeight) {
                // 以宽为基准，计算高
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                // 以高为基准，计算宽
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }

}
