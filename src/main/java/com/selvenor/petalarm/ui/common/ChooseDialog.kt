/*
 * Shows a full-screen, undimmed, fade-animated chooser that lists the given strings in a white,
 * divided RecyclerView between a header and a footer. Subclasses supply itemClick and isChecked,
 * which decide what a tap does and which rows get a check mark. Tapping the header or the footer
 * dismisses the dialog.
 */
package com.selvenor.petalarm.ui.common

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.util.DimenUtil
import module.util.ResUtil
import module.util.ViewUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

abstract class ChooseDialog(context: Context, topHeight: Int, items: MutableList<String>) :
    DialogWrapper(context) {
    @BindView(R.id.rvList)
    lateinit var rvList: RecyclerView

    @BindView(R.id.vHeader)
    lateinit var vHeader: View

    private lateinit var listAdapter: MyRVAdapter<String>

    init {
        val contentView = View.inflate(context, R.layout.dialog_choose, null)
        // Binding must come before any use of rvList or vHeader below; otherwise reading these
        // lateinit fields throws UninitializedPropertyAccessException.
        ButterKnife.bind(this, contentView)
        val style = R.style.dialog_anim_fade
        this.contentView(contentView).width(1f).height(1f).dimAmount(0f).animations(style)
        // The header fills the given top height less the status bar, so the list starts below it;
        // for example, topHeight 300 and a 72 px status bar give a 228 px header.
        vHeader.layoutParams.height = topHeight - DimenUtil.getStatusBarHeight(context)
        listAdapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                return ItemViewHolder(parent)
            }

        }
        // The row count and the text are fixed here; ItemViewHolder shows each string as it is.
        listAdapter.addAll(items)
        rvList.setBackgroundColor(Color.WHITE)
        rvList.addItemDecoration(
            LinearItemDecoration(
                ResUtil.getColor(
                    context,
                    R.color.divider_default
                )
            )
        )
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = listAdapter
    }


    @OnClick(R.id.vFooter, R.id.vHeader)
    fun onClick(view: View) {
        when (view.id) {
            R.id.vFooter -> dismiss()
            R.id.vHeader -> dismiss()
        }
    }

    inner class ItemViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_dialog_choose_pet) {
        private val tvName: TextView = itemView as TextView

        /**
         * When isChecked is false the right drawable is set to null, so a recycled row does not
         * keep the check mark from an earlier item.
         */
        override fun setData(position: Int, data: String) {
            this.tvName.text = data
            ViewUtil.setDrawableRight(
                tvName, if (isChecked(adapterPosition))
                    ResUtil.getDrawable(context, R.drawable.ic_check) else null
            )
        }

        override fun onItemClick(position: Int) {
            itemClick(position)
        }

    }

    /**
     * Receives the tapped row's index into items; any selection change or dismissal is left to the
     * subclass.
     */
    abstract fun itemClick(position: Int)

    /**
     * Queried each time a row is bound, so a changed answer shows only after the row is rebound.
     */
    abstract fun isChecked(position: Int): Boolean

}
