/*
 * A list row that only inflates the empty_view layout and binds nothing.
 */
package module.common.viewholder

import android.view.ViewGroup

import com.selvenor.petalarm.R

import module.widget.MyRVAdapter

open class EmptyViewHolder<M>(parent: ViewGroup):MyRVAdapter.MyBaseViewHolder<M>(parent,R.layout.empty_view)
