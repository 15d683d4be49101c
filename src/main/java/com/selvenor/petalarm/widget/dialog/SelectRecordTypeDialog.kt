/*
 * Offers three fixed display modes, each a title and a drawable, as rows of a full-size dialog
 * list, and reports a tapped row's title to the SelectTypeListener. The title string itself is the
 * value delivered, so a listener must compare against these exact titles. Taps do not dismiss the
 * dialog, so closing it is left to the caller or the listener.
 */
package com.selvenor.petalarm.widget.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvenor.petalarm.R

import module.bean.SelectRecordTypeBean
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

class SelectRecordTypeDialog(val activity: Activity) :
        DialogWrapper(activity) {
    var rvList: RecyclerView? = null
    private var selectTypeListener: SelectTypeListener? = null
    var listAdapter: MyRVAdapter<SelectRecordTypeBean>
    /**
     * Rows appear in the order of the adds below, matching the frame_day, frame_month and
     * frame_all drawables.
     */
    val mList = ArrayList<SelectRecordTypeBean>()

    init {
        mList.add(SelectRecordTypeBean("日历模式",R.drawable.frame_day))
        mList.add(SelectRecordTypeBean("月历模式",R.drawable.frame_month))
        mList.add(SelectRecordTypeBean("查看全部",R.drawable.frame_all))

        val view = View.inflate(activity, R.layout.dialog_select_record_type_list, null)
        rvList = view.findViewById(R.id.rv_module_list)

        contentView(view)
                .width(1F)
                .height(1F)

        listAdapter = object : MyRVAdapter<SelectRecordTypeBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<SelectRecordTypeBean> {
                return ListViewHolder(parent)
            }

        }

        // When rv_module_list is absent, rvList is null and no rows are added or shown.
        rvList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            listAdapter.addAll(mList)
            it.adapter = listAdapter
        }
    }

    fun setSelectTypeListener(selectTypeListener: SelectTypeListener) {
        this.selectTypeListener = selectTypeListener
    }

    inner class ListViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<SelectRecordTypeBean>(parent, R.layout.item_rv_select_record_list) {
        private val tvType: TextView = itemView.findViewById(R.id.textview_select_record)
        private val mImageView: ImageView = itemView.findViewById(R.id.imagv_select_record)

        override fun setData(position: Int, data: SelectRecordTypeBean?) {
            tvType.text = data?.title
            mImageView.setImageResource(data!!.rescources)
            itemView.setOnClickListener {
                // With no listener set, a tap does nothing, since nothing else here reacts to it.
                if (selectTypeListener != null) {
                    selectTypeListener!!.select(data.title)
                }
            }
        }
    }

    interface SelectTypeListener {
        fun select(code: String)
    }

    interface SelectListener {
        fun select(type: String)
    }
}
