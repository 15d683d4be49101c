// Stand-in for the DslTabLayout library (not served by any registry): only the members this app calls.
package com.angcyo.tablayout

import android.view.View

/** The selection callbacks of a [DslTabLayout]. */
class DslTabLayoutConfig {
    /** Called with the previously selected tab view (null for none) and the selected one. */
    var onSelectViewChange: (fromView: View?, selectViewList: List<View>, reselect: Boolean, fromUser: Boolean) -> Unit =
        { _, _, _, _ -> }
        @JvmName("assignOnSelectViewChange") set

    /** Called with the previously selected index (-1 for none) and the selected one. */
    var onSelectIndexChange: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit =
        { _, _, _, _ -> }
        @JvmName("assignOnSelectIndexChange") set

    fun setOnSelectViewChange(action: (fromView: View?, selectViewList: List<View>, reselect: Boolean, fromUser: Boolean) -> Unit) {
        onSelectViewChange = action
    }

    fun setOnSelectIndexChange(action: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit) {
        onSelectIndexChange = action
    }
}
