// Stand-in for the DslTabLayout library (not served by any registry): only the members this app calls.
package com.angcyo.tablayout

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

/**
 * The mark under (style 2) or over (style 1) the selected tab: [indicatorDrawable] centred on the
 * tab, [indicatorWidth] wide (the tab's width when 0) and [indicatorHeight] high (the drawable's
 * own height when 0). Other styles draw nothing.
 */
open class DslTabIndicator(val tabLayout: DslTabLayout) {
    var indicatorWidth = 0
        set(value) {
            field = value
            tabLayout.invalidate()
        }
    var indicatorHeight = 0
        set(value) {
            field = value
            tabLayout.invalidate()
        }
    var indicatorDrawable: Drawable? = null
        set(value) {
            field = value
            tabLayout.invalidate()
        }
    var indicatorStyle = 0
        set(value) {
            field = value
            tabLayout.invalidate()
        }

    internal fun draw(canvas: Canvas, tab: View) {
        val drawable = indicatorDrawable ?: return
        if (indicatorStyle != 1 && indicatorStyle != 2) return
        val width = if (indicatorWidth > 0) indicatorWidth else tab.width
        val height = if (indicatorHeight > 0) indicatorHeight else drawable.intrinsicHeight
        val left = tab.left + (tab.width - width) / 2
        val top = if (indicatorStyle == 1) tabLayout.paddingTop else tabLayout.height - tabLayout.paddingBottom - height
        drawable.setBounds(left, top, left + width, top + height)
        drawable.draw(canvas)
    }
}
