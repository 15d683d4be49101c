/*
 * Shows a dialog that lays out a flat list of strings as key/value rows under a title, with an
 * optional button that closes it. The constructor inflates and binds the layout, then fills the
 * adapter with one placeholder object per pair. Each row's view holder ignores that object and
 * reads its key and value straight from items by position, so items must stay in key, value, key,
 * value order.
 */
package com.selvenor.petalarm.ui.mall.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.ext.dp2px
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

class TipDialog(
    val context: Context,
    val items: List<String>,
    title: CharSequence,
    btnOkText: CharSequence
) : DialogWrapper(context) {
    /**
     * Holds only placeholder entries whose count sets the number of rows; the text shown comes
     * from items.
     */
    private val mListAdapter: MyRVAdapter<Any?>

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView

    @BindView(R.id.rvList)
    lateinit var rvList: RecyclerView

    @BindView(R.id.btnOk)
    lateinit var btnOk: TextView

    init {
        val view = View.inflate(context, R.layout.dialog_mall_tip, null)
        // Must run before tvTitle, rvList or btnOk are touched below, because they are lateinit
        // and would throw until bound.
        ButterKnife.bind(this, view)
        contentView(view).width(0.9f)

        mListAdapter = object : MyRVAdapter<Any?>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): MyBaseViewHolder<Any?> {
                return ListViewHolder(parent)
            }
        }
        // one row per key/value pair
        for (i in 0 until items.size / 2) {
            // Integer division drops an unpaired trailing string: five items give two rows and the
            // fifth is never shown.
            mListAdapter.add(Any())
        }
        rvList.run {
            addItemDecoration(
                LinearItemDecoration()
                    .lineWidth(12f.dp2px())
            )
            layoutManager = LinearLayoutManager(context)
            adapter = mListAdapter
        }

        tvTitle.text = title
        btnOk.text = btnOkText
        // An empty button text hides the button, which leaves the dialog with no close button of
        // its own.
        btnOk.visibility = if (TextUtils.isEmpty(btnOkText)) View.GONE else View.VISIBLE
    }

    @OnClick(R.id.btnOk)
    fun onClick(view: View) {
        if (view.id == R.id.btnOk) {
            dismiss()
        }
    }

    inner class ListViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<Any?>(parent, R.layout.item_rv_mall_tip_dialog) {
        private val tvKey = itemView.findViewById<TextView>(R.id.tvKey)
        private val tvValue = itemView.findViewById<TextView>(R.id.tvValue)
        override fun setData(position: Int, data: Any?) {
            // Row index maps to a pair of strings: row 1 shows items[2] as key and items[3] as
            // value.
            tvKey.text = items[position * 2]
            tvValue.text = items[position * 2 + 1]
        }
    }
}
