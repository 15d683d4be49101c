/*
 * Shows the custom types for one category and lets the user add, edit or delete them. The add
 * button and a row tap both open CustomizeTypeEditActivity with request code 30, and a row tap
 * also passes that row's bean as JSON. A RESULT_OK coming back, or a successful delete, sets
 * changed and reloads the list. When the screen closes, changed becomes RESULT_OK so the caller
 * can refresh too.
 */
package com.selvenor.petalarm.ui.type

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.base.BaseListActivity
import module.bean.CustomizeTypeBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivityForResult

class CustomizeTypeListActivity : BaseListActivity<CustomizeTypeBean>() {

    /**
     * Category read from the intent and passed on to both the list request and the edit screen.
     */
    private var type = 1
    /**
     * Set after any successful add, edit or delete; finish reports it as RESULT_OK.
     */
    private var changed = false

    override fun hasNoMore(): Boolean = false

    override fun getContentViewId(): Int = R.layout.activity_customize_type_list

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder = ListViewHolder(parent)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "自定义类型"
        type = intent.getIntExtra("type",type)
        rvList.addItemDecoration(LinearItemDecoration()
                .lineWidth(1f.dp2px()))
        rvList.emptyView.find<TextView>(R.id.tv1).text = "暂无类型"
    }

    override fun getData(isRefresh: Boolean) {
        // The list is replaced with the full response and load-more is stopped; an error pauses
        // load-more, and doFinally ends the refresh spinner either way.
        getApi().customizeTypeList(type)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { rvList.setRefreshing(false) }
                .subscribe({
                    mListAdapter.clear()
                    mListAdapter.addAll(it)
                    mListAdapter.stopMore()
                    mListAdapter.notifyDataSetChanged()
                },
                { e -> e.printStackTrace()
                    e.message?.let {
                        myToast(it)
                    }
                    mListAdapter.pauseMore()
                })
    }

    @OnClick(R.id.btnAdd)
    fun onClick(v: View) {
        if (v.id == R.id.btnAdd) {
            // No bean extra is passed, so the edit screen starts empty for a new type.
            startActivityForResult<CustomizeTypeEditActivity>(30,"type" to type)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for request code 30 counts; cancelling the edit screen leaves both the
        // list and changed untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            changed = true
            // The second argument makes the refresh call its listener, so the list is fetched
            // again rather than only showing the spinner.
            rvList.setRefreshing(true, true)
        }
    }

    override fun finish() {
        if (changed) setResult(Activity.RESULT_OK)
        super.finish()
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<CustomizeTypeBean>(parent,R.layout.item_rv_customize_type_list) {

        private val ivIcon: ImageView = itemView.find(R.id.ivIcon)

        private val tvName: TextView = itemView.find(R.id.tvName)

        init {
            // The views are already found with find; binding is still needed so the @OnClick
            // delete handler is attached to btnDelete.
            ButterKnife.bind(this,itemView)
            itemView.setOnClickListener {
                // The row's bean is serialized to JSON so the edit screen can prefill its id, icon
                // and name.
                startActivityForResult<CustomizeTypeEditActivity>(30,
                        "type" to type,
                        "bean" to JSON.toJSONString(mListAdapter.getItem(dataPosition)))
            }
        }

        @OnClick(R.id.btnDelete)
        fun onClick(v: View) {
            // The bean is captured when the button is tapped, before the dialog opens, so the
            // delete targets that row even if the list changes meanwhile.
            val bean = mListAdapter.getItem(dataPosition)
            when(v.id) {
                R.id.btnDelete -> {
                    DialogUtil.showMsgDialog(mContext, "确认删除该类型吗", "取消", "确认", { dialog, which ->
                        dialog.dismiss()
                        // The dialog is dismissed first in every case; the delete request runs
                        // only when which is 1.
                        if (which == 1) {
                            getApi().customizeTypeDelete(bean.id)
                                    .compose(ioScheduler())
                                    .compose(ErrorTransformer())
                                    .compose(rxDialog(mContext,"删除中..."))
                                    .subscribe({
                                        // A delete counts as a change that is reported on finish,
                                        // and the list is reloaded from the server instead of the
                                        // row being removed locally.
                                        changed = true
                                        myToast("删除成功")
                                        rvList.setRefreshing(true, true)
                                    },
                                    { e ->  e.printStackTrace()
                                        e.message?.let {
                                            myToast(it)
                                        }
                                    })
                        }
                    })
                }
            }
        }

        override fun setData(data: CustomizeTypeBean) {
            ImageManager.load(data.icon,ivIcon)
            tvName.text = data.name
        }
    }
}
