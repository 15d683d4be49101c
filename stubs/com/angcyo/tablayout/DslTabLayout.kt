// Stand-in for the DslTabLayout library (not served by any registry): only the members this app calls.
package com.angcyo.tablayout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A row of tabs: every child view is one tab. The tabs share the width equally when they fit,
 * otherwise each keeps its own width. A tap selects its tab; the tab at [tabDefaultIndex] is
 * selected at the first layout. The selected child is marked selected and gets the indicator.
 */
class DslTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /** The tab selected when the tabs are first laid out. */
    var tabDefaultIndex = 0
        @JvmName("assignTabDefaultIndex") set

    fun setTabDefaultIndex(index: Int) {
        tabDefaultIndex = index
    }

    val tabIndicator: DslTabIndicator = DslTabIndicator(this)

    val dslSelector = DslSelector()

    private var tabLayoutConfig: DslTabLayoutConfig? = null

    init {
        setWillNotDraw(false)
    }

    /** Sets the selection callbacks and other options in [config]. */
    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit = {}) {
        val layoutConfig = tabLayoutConfig ?: DslTabLayoutConfig().also { tabLayoutConfig = it }
        layoutConfig.config()
    }

    /**
     * Selects the tab at [index]. With [notify] the callbacks run; a tab selected again by code
     * (not by the user) runs them only the first time.
     */
    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        if (index < 0 || index >= childCount) return
        val fromIndex = dslSelector.dslSelectIndex
        val reselect = fromIndex == index
        dslSelector.dslSelectIndex = index
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
        }
        invalidate()
        if (!notify || (reselect && !fromUser)) return
        tabLayoutConfig?.let {
            val fromView = if (fromIndex in 0 until childCount) getChildAt(fromIndex) else null
            it.onSelectViewChange(fromView, listOf(getChildAt(index)), reselect, fromUser)
            it.onSelectIndexChange(fromIndex, listOf(index), reselect, fromUser)
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(it), true, true) }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        // The tabs changed: the next layout selects the default tab again.
        dslSelector.dslSelectIndex = -1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val horizontalPadding = paddingLeft + paddingRight
        val verticalPadding = paddingTop + paddingBottom

        val heightSpec = if (heightMode == MeasureSpec.EXACTLY)
            MeasureSpec.makeMeasureSpec(heightSize - verticalPadding, MeasureSpec.EXACTLY)
        else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val tabs = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }
        var totalWidth = 0
        var maxHeight = 0
        for (tab in tabs) {
            tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec)
            totalWidth += tab.measuredWidth
            maxHeight = maxOf(maxHeight, tab.measuredHeight)
        }
        val contentHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize - verticalPadding
            MeasureSpec.AT_MOST -> minOf(maxHeight, heightSize - verticalPadding)
            else -> maxHeight
        }
        val width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> minOf(totalWidth + horizontalPadding, widthSize)
            else -> totalWidth + horizontalPadding
        }
        val available = width - horizontalPadding
        val equalWidth = if (tabs.isNotEmpty() && totalWidth <= available) available / tabs.size else -1
        for (tab in tabs) {
            val tabWidth = if (equalWidth >= 0) equalWidth else tab.measuredWidth
            tab.measure(
                MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(width, contentHeight + verticalPadding)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        for (i in 0 until childCount) {
            val tab = getChildAt(i)
            if (tab.visibility == View.GONE) continue
            tab.layout(left, paddingTop, left + tab.measuredWidth, paddingTop + tab.measuredHeight)
            left += tab.measuredWidth
        }
        if (dslSelector.dslSelectIndex < 0 && childCount > 0) {
            setCurrentItem(tabDefaultIndex.coerceIn(0, childCount - 1))
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val index = dslSelector.dslSelectIndex
        if (index in 0 until childCount) {
            tabIndicator.draw(canvas, getChildAt(index))
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
