/*
 * Tags a list row with an integer type and optional data and extra payloads, and provides a holder
 * for divider rows. On its first bind, the holder saves how its ImageView looks. After that, each
 * bind either applies a Params payload or restores the saved look, so a recycled view never keeps
 * another row's styling.
 */
package module.common.viewholder

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView

import com.selvenor.petalarm.R

import module.widget.MyRVAdapter

open class ItemType(var type: Int, var data: Any? = null,var extra:Any?=null) {
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1
        const val TYPE_HEADER = 2
        const val TYPE_EMPTY = 3
        const val TYPE_DIVIDER = 4
        const val TYPE_EDIT = 5
    }

    open class DividerRawViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<ItemType>(parent, R.layout.item_rv_itemtype_divider) {
        val ivDivider: ImageView
        private var defaultsSaved = false
        private var defaultImage: Drawable? = null
        private var defaultBackground: Drawable.ConstantState? = null
        private val defaultPadding = IntArray(4)
        private var defaultHeight = 0

        init {
            // The layout root must be an ImageView, or this cast throws.
            ivDivider = itemView as ImageView
        }

        class Params(
            var dividerColor: Int,
            var bgColor: Int,
            var paddingLeft: Int = 0,
            var paddingRight: Int = 0,
            var height: Int = 1
        ) {
            /**
             * Both colours are 0, which is fully transparent, and the side padding is zero, so
             * only the height takes effect.
             */
            constructor(height: Int) : this(0, 0, 0, 0, height)
        }

        override fun setData(position: Int, data: ItemType?) {
            // The defaults are read only once, before any Params has changed the view, so a later
            // restore returns to the layout's own values.
            if (!defaultsSaved) {
                defaultImage = ivDivider.drawable
                defaultBackground = ivDivider.background?.constantState
                defaultPadding[0] = ivDivider.paddingLeft
                defaultPadding[1] = ivDivider.paddingTop
                defaultPadding[2] = ivDivider.paddingRight
                defaultPadding[3] = ivDivider.paddingBottom
                defaultHeight = ivDivider.layoutParams?.height ?: 0
                defaultsSaved = true
            }
            if (data?.data != null) {
                // A non-null payload that is not a Params throws ClassCastException here, and the
                // top and bottom padding are always set to 0.
                with(data.data as Params) {
                    ivDivider.setImageDrawable(ColorDrawable(dividerColor))
                    ivDivider.setBackgroundColor(bgColor)
                    ivDivider.setPadding(paddingLeft, 0, paddingRight, 0)
                    ivDivider.layoutParams.height=height
                }
            } else {
                ivDivider.setImageDrawable(defaultImage)
                // A fresh drawable is built from the saved ConstantState instead of reusing the
                // first instance.
                ivDivider.background = defaultBackground?.newDrawable()
                ivDivider.setPadding(defaultPadding[0], defaultPadding[1], defaultPadding[2], defaultPadding[3])
                ivDivider.layoutParams?.height = defaultHeight
                ivDivider.requestLayout()
            }
        }
    }
}
