/*
 * Shows a full-screen dialog that lists actions for a photo gallery and passes the tapped label to
 * a registered listener. The init block picks the labels from the two constructor flags. It then
 * inflates the layout, sizes the dialog and fills the RecyclerView adapter once. Each row reports
 * its own label text through selectTypeListener.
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

import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

class GalleryEditDialog(val activity: Activity, isAllPhoto: Boolean, isDefault: Boolean) : DialogWrapper(activity) {
    val mList = arrayListOf<String>()
    var rvList: RecyclerView? = null
    var listAdapter: MyRVAdapter<String>
    private var selectTypeListener: SelectTypeListener? = null
    var photoNumber: Int = 0

    init {
        // When isAllPhoto is true, only two labels are added and isDefault is ignored. Otherwise
        // six labels are added, or seven when isDefault is false; the extra one sits just before
        // the two ordering labels.
        if (isAllPhoto) {
            mList.add("下载照片")
            mList.add("批量删除")
        } else {
            mList.add("移动照片")
            mList.add("删除相册")
            mList.add("批量删除")
            mList.add("下载照片")
            if (!isDefault) {
                mList.add("编辑相册名称封面")
            }
            mList.add("最新上传排列靠前")
            mList.add("最新上传排列靠后")
        }
        val view = View.inflate(activity, R.layout.dialog_select_record_type_list, null)
        rvList = view.findViewById(R.id.rv_module_list)
        contentView(view)
                .width(1f)
                .height(1f)
        // This must be assigned inside init, because the property is non-null and has no
        // initializer.
        listAdapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRVAdapter.MyBaseViewHolder<String> {
                return ListViewHolder(parent)
            }

        }
        rvList?.apply {
            layoutManager = LinearLayoutManager(context)
            // The labels are added before the adapter is attached, so the first layout binds the
            // full list.
            listAdapter.addAll(mList)
            adapter = listAdapter
        }
    }

    inner class ListViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_select_record_list) {
        private val tvType = itemView.findViewById<TextView>(R.id.textview_select_record)
        private val imageView = itemView.findViewById<ImageView>(R.id.imagv_select_record)
        override fun setData(position: Int, data: String?) {
            // The icon is hidden on every row, so only the label text shows.
            imageView.visibility = View.GONE
            tvType.text = data
            // The callback receives the displayed label string itself, so callers must match on
            // these exact texts. If no listener is set, taps do nothing.
            itemView.setOnClickListener {
                selectTypeListener?.select(data!!)
            }
        }

    }

    fun setSelectTypeListener(selectTypeListener: SelectTypeListener) {
        this.selectTypeListener = selectTypeListener
    }


    interface SelectTypeListener {
        fun select(code: String)
    }

    interface SelectListener {
        fun select(type: String)
    }
}
