/*
 * A FrameLayout that holds movable, rotatable and scalable layers, each one a text or image item
 * view wrapped by an ItemViewHolder. Adding a layer builds a holder, whose init inflates and
 * attaches the view; the holder is centred once after its first layout and becomes the selected
 * layer. setCurrItem keeps selection: only the chosen holder shows its edit buttons and border,
 * and the colour and font setters act on the first selected text holder. Dragging an item moves it
 * by translation, while dragging its rotate button turns it around a fixed pivot and scales it by
 * the change in finger distance from that pivot. Touch positions are made relative to this layout
 * using the screen offset stored in onSizeChanged.
 */
package module.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGImageView
import com.selvenor.petalarm.R
import java.lang.Math.toDegrees
import kotlin.concurrent.thread
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt
import module.ext.ResExt
import module.ext.dp2px
import module.ext.sp2px
import module.util.ResUtil
import org.jetbrains.anko.runOnUiThread

class LayerFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Lower bound in pixels for text size; the scale setter clamps smaller values up to it.
         */
        private val MIN_TEXT_SCALE = sp2px(8f).toFloat()
        /**
         * Fraction of imageLength below which an image's width is not allowed to shrink.
         */
        private const val MIN_IMAGE_SCALE = 0.2f
        /**
         * Distance from an item's top-left used both as its rotation pivot and as the centre for
         * the rotate and scale gesture.
         */
        private val anchorOffset = dp2px(12f).toFloat()
        /**
         * Subtracted from both finger radii in the scale gesture, so the ratio is measured from
         * outside the inner padding rather than from the pivot.
         */
        private val innerViewPadding = dp2px(12f) * 2
    }

    private var mWidth: Int = 0
    private var mHeight: Int = 0
    /**
     * Screen offset of this layout, subtracted from raw touch coordinates; it is refreshed only in
     * onSizeChanged.
     */
    private var mLeft: Int = 0
    private var mTop: Int = 0

    /**
     * A holder goes into textList or imageList depending on its content type when it is created,
     * and remove uses isText to pick the list again.
     */
    private val textList = ArrayList<ItemViewHolder>()
    private val imageList = ArrayList<ItemViewHolder>()

    /**
     * Base side length for image layers; the image setter copies it into the holder's imageLength.
     */
    internal val defaultImageLength = dp2px(60f)

    init {
        // A tap on an empty area of the layout deselects every layer, because item views consume
        // their own touches.
        this.setOnClickListener {
            setCurrItem(null)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        val location = intArrayOf(0, 0)
        this.getLocationOnScreen(location)
        mLeft = location[0]
        mTop = location[1]
    }

    /**
     * The holder's init has already added the view, so the one-shot listener only centres it:
     * translation = (parent size - measured size) / 2, e.g. width 1080 and measured 300 give 390.
     * The listener removes itself so later layout changes, such as resizing text, do not re-centre
     * the layer.
     */
    fun addText(text: String) {
        val holder = ItemViewHolder()
        textList.add(holder)
        holder.text = text
        holder.itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                holder.itemView.removeOnLayoutChangeListener(this)
                holder.itemView.translationX = mWidth.minus(holder.itemView.measuredWidth) / 2.0f
                holder.itemView.translationY = mHeight.minus(holder.itemView.measuredHeight) / 2.0f
            }
        })
        setCurrItem(holder)
        invalidate()
    }

    /**
     * Only the first selected text holder is changed; if no text layer is selected, nothing
     * happens.
     */
    fun setTextColor(color: Int) {
        for (holder in textList) {
            if (holder.isEnabled) {
                holder.textColor = color
                break
            }
        }
    }

    fun setBgColor(color: Int) {
        for (holder in textList) {
            if (holder.isEnabled) {
                holder.bgColor = color
                break
            }
        }
    }

    /**
     * An empty path resets both text views to the default typeface; see the font setter.
     */
    fun setFont(path: String) {
        for (holder in textList) {
            if (holder.isEnabled) {
                holder.font = path
                break
            }
        }
    }

    /**
     * The two indexes pick an asset path from ResExt.svgList, and the image setter then parses
     * that SVG on a background thread.
     */
    fun addImage(index0: Int, index1: Int) {
        val holder = ItemViewHolder()
        imageList.add(holder)
        holder.image = ResExt.svgList[index0][index1]
        holder.itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                holder.itemView.removeOnLayoutChangeListener(this)
                holder.itemView.translationX = mWidth.minus(holder.itemView.measuredWidth) / 2.0f
                holder.itemView.translationY = mHeight.minus(holder.itemView.measuredHeight) / 2.0f
            }
        })
        setCurrItem(holder)
        invalidate()
    }

    /**
     * isText has to be cleared here because setImage(bitmap) does not touch it, unlike the image
     * setter. The isEnabled argument sets the View's enabled flag, which is separate from the
     * holder's isEnabled that controls the edit buttons.
     */
    fun addImage(bitmap: Bitmap, isEnabled: Boolean) {
        val holder = ItemViewHolder()
        imageList.add(holder)
        holder.isText = false
        holder.setImage(bitmap)
        holder.itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                holder.itemView.removeOnLayoutChangeListener(this)
                holder.itemView.translationX = mWidth.minus(holder.itemView.measuredWidth) / 2.0f
                holder.itemView.translationY = mHeight.minus(holder.itemView.measuredHeight) / 2.0f
            }
        })
        holder.itemView.isEnabled = isEnabled
        setCurrItem(holder)
        invalidate()
    }

    fun clearImage() {
        // Walks backwards because remove deletes entries from imageList during the loop.
        for (i in imageList.size - 1 downTo 0) {
            remove(imageList[i])
        }
    }

    /**
     * The duplicate is placed 20dp right of and 20dp above the source. Bitmap layers have an empty
     * image path, so their drawable is cloned through its constantState instead of being reloaded.
     * The text branch relies on a new holder's isText defaulting to true. Content is set before
     * scale because the scale setter branches on isText.
     */
    fun copy(holder: ItemViewHolder) {
        val newHolder = ItemViewHolder()
        if (holder.isText) {
            textList.add(newHolder)
            newHolder.text = holder.text
            newHolder.font = holder.font
            newHolder.bgColor = holder.bgColor
            newHolder.textColor = holder.textColor
        } else {
            imageList.add(newHolder)
            if (holder.image.isEmpty()) {
                newHolder.isText = false
                newHolder.ivImage.setImageDrawable(holder.ivImage.drawable?.constantState?.newDrawable())
            } else {
                newHolder.image = holder.image
            }
        }
        newHolder.mirror = holder.mirror
        val offset = dp2px(20f)
        newHolder.setTranslate(holder.translateX + offset, holder.translateY - offset)
        newHolder.rotate = holder.rotate
        newHolder.scale = holder.scale
        setCurrItem(newHolder)
        invalidate()
    }

    /**
     * Detaches the view and drops the holder from whichever list isText selects.
     */
    fun remove(holder: ItemViewHolder) {
        removeView(holder.itemView)
        if (holder.isText) {
            textList.remove(holder)
        } else {
            imageList.remove(holder)
        }
    }

    /**
     * Passing null deselects all layers; otherwise only the given holder shows its controls.
     */
    fun setCurrItem(currHolder: ItemViewHolder?) {
        for (holder in textList) {
            holder.isEnabled = holder == currHolder
        }
        for (holder in imageList) {
            holder.isEnabled = holder == currHolder
        }
    }

    /**
     * Wraps one inflated layer view. It adds itself to the enclosing layout, carries the layer's
     * content and transform, and handles its own drag and rotate gestures.
     */
    inner class ItemViewHolder {
        /**
         * touchX/touchY are shared by both touch listeners and recomputed on every event; the down
         * values are baselines captured on ACTION_DOWN, so each MOVE works from the start of the
         * gesture rather than adding step by step.
         */
        private var touchX = 0.0f
        private var touchY = 0.0f
        private var downX = 0.0f
        private var downY = 0.0f
        private var downItemX = 0.0f
        private var downItemY = 0.0f
        private var downItemScale = 0.0f
        private var downItemRotation = 0.0f

        @BindView(R.id.tvText)
        lateinit var tvText: TextView
        @BindView(R.id.tvTextStroke)
        lateinit var tvTextStroke: StrokeTextView
        @BindView(R.id.ivImage)
        lateinit var ivImage: SVGImageView
        /**
         * Set by the image setter on its worker thread and stays 0 for bitmap layers, which makes
         * their minimum image size 0.
         */
        var imageLength = 0
        @BindView(R.id.flInnerView)
        lateinit var flInnerView: View
        @BindView(R.id.btnMirror)
        lateinit var btnMirror: ImageView
        @BindView(R.id.btnDelete)
        lateinit var btnDelete: ImageView
        @BindView(R.id.btnRotate)
        lateinit var btnRotate: ImageView
        @BindView(R.id.btnCopy)
        lateinit var btnCopy: ImageView
        /**
         * Inflated without a parent; init attaches it with wrap-content params.
         */
        var itemView: View = View.inflate(context, R.layout.item_layer, null)
        var isText = true
        private var fontPath = ""
        private var imagePath = ""

        /**
         * Views must be bound before any of them is used; bringChildToFront stacks each new layer
         * above the existing ones.
         */
        init {
            ButterKnife.bind(this, itemView)
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.NO_GRAVITY
            this@LayerFrameLayout.addView(itemView,  params)
            tvTextStroke.setTextColor(-0x1)
            this@LayerFrameLayout.bringChildToFront(itemView)
            initMoveEvent()
            initRotateScaleEvent()
        }

        /**
         * There is no backing field: selection is read back from btnMirror's visibility, which the
         * setter changes together with the other buttons and the border.
         */
        var isEnabled: Boolean
            get() = btnMirror.visibility == View.VISIBLE
            set(enable) {
                btnMirror.visibility = if (enable) View.VISIBLE else View.GONE
                btnDelete.visibility = if (enable) View.VISIBLE else View.GONE
                btnRotate.visibility = if (enable) View.VISIBLE else View.GONE
                btnCopy.visibility = if (enable) View.VISIBLE else View.GONE
                flInnerView.background = if (enable) ResUtil.getDrawable(
                        this@LayerFrameLayout.context, R.drawable.shape_rect_stroke_1dp_white) else null
            }

        @SuppressLint("NonConstantResourceId")
        @OnClick(R.id.btnMirror, R.id.btnDelete, R.id.btnCopy)
        fun onClick(view: View) {
            when (view.id) {
                // Flips the sign of flInnerView.scaleX, toggling a horizontal mirror, e.g. 1 → -1
                // → 1.
                R.id.btnMirror -> mirror *= -1f
                R.id.btnDelete -> this@LayerFrameLayout.remove(this)
                R.id.btnCopy -> this@LayerFrameLayout.copy(this)
            }
        }

        /**
         * Setting text also marks the holder as text and fills the stroke view with the same
         * string; the stroke view's colour is what bgColor stands for.
         */
        var text: String
            get() = tvText.text.toString()
            set(text) {
                isText = true
                tvText.visibility = View.VISIBLE
                tvText.text = text
                tvTextStroke.visibility = View.VISIBLE
                tvTextStroke.text = text
            }

        /**
         * imagePath is stored at once, so copy sees a non-empty path even before the SVG has
         * loaded; parsing runs on a new thread and only setSVG is posted back to the UI thread.
         */
        var image: String
            get() = imagePath
            set(path) {
                isText = false
                imagePath = path
                ivImage.visibility = View.VISIBLE
                thread {
                    val svg = SVG.getFromAsset(this@LayerFrameLayout.context.assets, path)
                    val imageLength = this@LayerFrameLayout.defaultImageLength
                    this@ItemViewHolder.imageLength = imageLength
                    this@LayerFrameLayout.context.runOnUiThread {
                        ivImage.setSVG(svg)
                    }
                }
            }

        fun setImage(resId: Int) {
            ivImage.setImageResource(resId)
        }

        fun setImage(bitmap: Bitmap) {
            ivImage.setImageBitmap(bitmap)
        }

        /**
         * Reads the default colour of the view's ColorStateList.
         */
        var textColor: Int
            get() = tvText.textColors.defaultColor
            set(color) {
                tvText.setTextColor(color)
            }

        var bgColor: Int
            get() = tvTextStroke.textColors.defaultColor
            set(color) {
                tvTextStroke.setTextColor(color)
            }

        /**
         * A non-empty path is loaded with Typeface.createFromFile and applied to both text views
         * so the fill and the stroke stay aligned.
         */
        var font: String
            get() = fontPath
            set(path) {
                fontPath = path
                if (!TextUtils.isEmpty(path)) {
                    val typeface = Typeface.createFromFile(path)
                    tvText.typeface = typeface
                    tvTextStroke.typeface = typeface
                } else {
                    tvText.typeface = Typeface.DEFAULT
                    tvTextStroke.typeface = Typeface.DEFAULT
                }
            }

        /**
         * The mirror lives on flInnerView's scaleX, while translation and rotation are applied to
         * itemView.
         */
        var mirror: Float
            get() = flInnerView.scaleX
            set(value) {
                flInnerView.scaleX = value
            }

        val translateX: Float
            get() = itemView.translationX

        val translateY: Float
            get() = itemView.translationY

        fun setTranslate(x: Float, y: Float) {
            itemView.translationX = x
            itemView.translationY = y
        }

        /**
         * The pivot is reset on every set, so rotation always turns around the point anchorOffset
         * in from the item's top-left, the same point the rotate gesture treats as the centre.
         */
        var rotate: Float
            get() = itemView.rotation
            set(degree) {
                itemView.pivotX = anchorOffset
                itemView.pivotY = anchorOffset
                itemView.rotation = degree
            }

        /**
         * Means text size in pixels for text layers and image width in pixels for images; the
         * setter keeps image height equal to width and clamps both kinds at their minimums.
         */
        var scale: Float
            get() {
                return if (isText)
                    tvText.getTextSize()
                else
                    ivImage.layoutParams.width.toFloat()
            }
            set(value) {
                if (isText) {
                    tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (value < MIN_TEXT_SCALE) MIN_TEXT_SCALE else value)
                    tvTextStroke.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (value < MIN_TEXT_SCALE) MIN_TEXT_SCALE else value)
                } else {
                    val params = ivImage.layoutParams
                    val minValue = imageLength * MIN_IMAGE_SCALE
                    params.width = (if (value < minValue) minValue else value).toInt()
                    params.height = params.width
                    ivImage.layoutParams = params
                }
            }

        @SuppressLint("ClickableViewAccessibility")
        private fun initMoveEvent() {
            // DOWN raises and selects the item and records baselines; MOVE sets translation =
            // start + finger delta, e.g. item at 50 and finger moving from 100 to 130 gives 80.
            // Returning true consumes every event, so the layout's deselect click does not fire.
            itemView.setOnTouchListener { _: View?, event: MotionEvent ->
                touchX = event.rawX - this@LayerFrameLayout.mLeft
                touchY = event.rawY - this@LayerFrameLayout.mTop
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        this@LayerFrameLayout.bringChildToFront(itemView)
                        this@LayerFrameLayout.setCurrItem(this)
                        downX = touchX
                        downY = touchY
                        downItemX = translateX
                        downItemY = translateY
                    }
                    MotionEvent.ACTION_MOVE -> setTranslate(
                        downItemX + touchX - downX,
                        downItemY + touchY - downY
                    )
                }
                true
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun initRotateScaleEvent() {
            // DOWN records the starting rotation and scale; each MOVE recomputes both from those
            // baselines and the current finger position.
            btnRotate.setOnTouchListener { _: View?, event: MotionEvent ->
                touchX = event.rawX - this@LayerFrameLayout.mLeft
                touchY = event.rawY - this@LayerFrameLayout.mTop
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = touchX
                        downY = touchY
                        downItemRotation = rotate
                        downItemScale = scale
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // With NO_GRAVITY, translation is the item's offset from this layout's
                        // top-left, so adding anchorOffset gives the rotation pivot in touch
                        // coordinates.
                        val centerX = (itemView.translationX + anchorOffset)
                        val centerY = (itemView.translationY + anchorOffset)
                        //degree
                        rotate = downItemRotation + angle(
                            PointF(centerX, centerY),
                            PointF(downX, downY),
                            PointF(touchX, touchY)
                        )
                        //scale
                        val lastRadius =
                                sqrt((centerX - downX).pow(2) + (centerY - downY).pow(2)) - innerViewPadding
                        val currRadius =
                                sqrt((centerX - touchX).pow(2) + (centerY - touchY).pow(2)) - innerViewPadding
                        // Example: the finger starts 200px from the centre and moves to 352px with
                        // 48px padding, giving 152 and 304, a ratio of 2, so scale doubles. A
                        // negative ratio produces a negative value that the scale setter raises to
                        // its minimum.
                        val ratio = currRadius / lastRadius
                        scale = downItemScale * ratio
                    }
                }
                true
            }
        }

        /**
         * Returns the signed angle in degrees from first to second around cen. It uses the law of
         * cosines, cos = (a² + b² - c²) / (2ab), on squared distances. The cross product gives the
         * sign: positive in y-down screen space means clockwise, matching View.rotation. Example:
         * cen (0,0), first (10,0), second (0,10) gives cross 100 and cos 0, so the result is +90.
         */
        private fun angle(cen: PointF, first: PointF, second: PointF): Float {
            val ax = first.x - cen.x
            val ay = first.y - cen.y
            val bx = second.x - cen.x
            val by = second.y - cen.y
            val distance = second.x.minus(first.x).pow(2) + second.y.minus(first.y).pow(2)
            val distance1 = ax * ax + ay * ay
            val distance2 = bx * bx + by * by
            var rotate = false
            if (first.x.minus(cen.x) * second.y.minus(cen.y) - first.y.minus(cen.y) * second.x.minus(cen.x) > 0) {
                rotate = true
            }
            // If first or second equals cen, the denominator is 0 and the result is NaN, which the
            // clamps below do not catch.
            var cosB = (distance1 + distance2 - distance) / (2 * sqrt(distance1.toDouble()) * sqrt(distance2.toDouble()))
            when {
                // Clamping keeps rounding error from pushing the value outside acos's domain of
                // [-1, 1].
                cosB > 1 -> cosB = 1.0
                cosB < -1 -> cosB = -1.0
            }
            var radian = acos(cosB)
            radian = if (rotate) toDegrees(radian) else -(toDegrees(radian))
            return radian.toFloat()
        }


    }
}
