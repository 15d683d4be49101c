package module.widget.listener

import android.view.MotionEvent
import android.view.View

abstract class EmptyItemClickListener : View.OnTouchListener {
    private var scrollX = 0f
    private var scrollY = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // The press position is kept to measure movement at release.
            scrollX = event.x
            scrollY = event.y
        }
        // A release counts as a click only if the touch moved at most 10px from where it started
        if (event.action == MotionEvent.ACTION_UP && v.id != 0 && Math.abs(scrollX - event.x) <= 10.0f && Math.abs(scrollY - event.y) <= 10.0f) {
            click()
        }
        // Returning false leaves every event unconsumed, so the view still handles it.
        return false
    }

    abstract fun click()
}
