/*
 * Shows a popup window, 120 dp wide and as tall as its content, that lists the given strings. Rows
 * take their text from the list unless setDataCallback fills the TextView itself. Taps report the
 * row index through itemClickCallback. Both callbacks are plain properties read when a row is
 * bound or tapped, so they can be assigned after construction.
 */
package module.common.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvenor.petalarm.R

import module.ext.dp2px
import module.util.ResUtil
import module.widget.MyRVAdapter

class PopupDialog(context: Context?, items: List<String>) :
    PopupWindow(context) {

    private val mListAdapter: MyRVAdapter<String>

    init {
        val root = View.inflate(context, R.layout.popup_dialog, null)
        this.contentView = root
        this.setBackgroundDrawable(ResUtil.getDrawable(context, R.drawable.bg_popup))
        this.width = dp2px(120f)
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Makes the popup focusable so it receives focus while shown.
        this.isFocusable = true

        mListAdapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListViewHolder(parent)
        }
        // The adapter keeps the strings themselves, so setData gets each row's label as its data
        // argument.
        mListAdapter.addAll(items)

        root.findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mListAdapter
        }
    }

    var itemClickCallback: ((position: Int) -> Unit)? = null

    // Returns true when the callback has filled the text itself
    var setDataCallback: ((position: Int, tvText: TextView) -> Boolean)? = null

    inner class ListViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(
        parent,
        R.layout.item_rv_common_text
    ) {
        private val tvText = itemView as TextView

        init {
            tvText.setTextColor(-1)
        }

        override fun setData(position: Int, data: String) {
            val result = setDataCallback?.invoke(position, tvText)
            // The result is null when no callback is set and false when the callback leaves the
            // text alone. In both cases the row falls back to the list string.
            if (result != true)
                tvText.text = data
        }

        override fun onItemClick(position: Int) {
            itemClickCallback?.invoke(position)
        }

    }

}
