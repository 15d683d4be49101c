/*
 * A full-screen dialog that loads tags from the API into a three-column grid, lets the user toggle
 * tags, and posts the ids of the selected ones. Construction inflates and binds the layout, builds
 * the adapter and requests the tag list straight away. The is_select flag on each TagBean held by
 * the adapter is the shared state: the view holder flips it on tap, and saveTag reads it. Saving
 * needs at least three selected tags, and only a successful save closes the dialog.
 */
package com.selvenor.petalarm.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R

import module.bean.TagBean
import module.bean.TopicListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogWrapper

class SelectTagListDialog(val context: Context) : DialogWrapper(context) {

    var onItemClick: ((TopicListBean) -> Unit)? = null
    @BindView(R.id.rvList)
    lateinit var rvList: RecyclerView
    @BindView(R.id.tvClose)
    lateinit var tvClose: ImageView
    @BindView(R.id.tvSave)
    lateinit var tvSave: TextView
    lateinit var listAdapter: RecyclerArrayAdapter<TagBean>
    private var topic_last_id = 0

    init {
        val view = View.inflate(context, R.layout.dialog_select_tag_list, null)
        // Binding must happen before rvList, tvClose or tvSave are touched, since those lateinit
        // fields throw until they are set.
        ButterKnife.bind(this, view)
        contentView(view)
            .width(1.0f).height(1.0f)
            .animations(R.style.dialog_anim_fade)
        listAdapter = object : RecyclerArrayAdapter<TagBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TagBean> {
                return ListViewHolder(parent)
            }
        }
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(16f)))
        rvList.layoutManager = GridLayoutManager(rvList.context, 3)
        rvList.adapter = listAdapter

        tvClose.setOnClickListener { dismiss() }
        tvSave.setOnClickListener { saveTag() }
        // Each new dialog instance sends its own request for the tag list.
        getTagList()
    }

    private fun getTagList() {
        getApi().tagList()
            .compose(ioScheduler())
            .compose(ErrorTransformer<List<TagBean>>())
            .subscribe({
                // Clearing first makes a reload replace the items instead of appending to them; a
                // null result leaves the grid empty.
                listAdapter.clear()
                if (it != null) listAdapter.addAll(it)
                listAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.let { message -> myToast(message) }
            })
    }

    private fun saveTag() {
       var list= mutableListOf<Int>()

        // Ids are collected in adapter order; for example, if tags 5, 9 and 12 are selected, the
        // body becomes the JSON string [5,9,12].
        listAdapter.allData.forEach {
            if (it.is_select) list.add(it.id)
        }
        // With fewer than three tags selected, no request is sent and the dialog stays open.
        if (list.size<3) {
            myToast("请至少选择三个标签哟~")
            return
        }
        getApi().saveTag(
            JSON.toJSONString(list)
        )
            .compose(ioScheduler())
            .compose(ErrorTransformer<Any>())
            .compose(rxDialog(context))
            .subscribe({
                // The dialog closes only on success; after an error it stays open with the
                // selections kept.
                dismiss()
            }, {
                it.printStackTrace()
                it.message?.let { message -> myToast(message) }
            })
    }

    inner class ListViewHolder : BaseViewHolder<TagBean> {
        private var tvTag: TextView
        private  var ivTag: ImageView
        private  var llTag: LinearLayout

        constructor(
            parent: ViewGroup?
        ) : super(
            parent,
            R.layout.item_rv_tag_list
        ) {
            tvTag = itemView!!.findViewById(R.id.tvTag)
            ivTag= itemView!!.findViewById(R.id.ivTag)
            llTag=itemView!!.findViewById(R.id.llTag)
        }

        override fun setData(data: TagBean?) {
            tvTag.text = data?.name.toString()
            // The selection flag picks both the icon and the border drawable, so the two always
            // match.
            if(data?.is_select!!){
                ivTag.setImageResource(R.drawable.ic_tag_select)
                llTag.setBackgroundResource(R.drawable.shape_rect_r30dp_stroke_eb4f3f)
            }else{
                ivTag.setImageResource(R.drawable.ic_tag_add)
                llTag.setBackgroundResource(R.drawable.shape_rect_r30dp_stroke_b7b7b7)
            }
            // Toggle the tag's selection and refresh the list
            itemView.setOnClickListener {
                if (data != null) data.is_select = !data.is_select
                // The whole list is refreshed so the tapped cell is bound again with its new
                // drawables; the listener is set again on each bind and so always acts on the
                // current item.
                listAdapter.notifyDataSetChanged()
            }
        }
    }
}
