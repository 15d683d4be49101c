/*
 * Shows the alarm types in a four-column grid and returns the tapped type to the caller as a JSON
 * string under "bean". An item whose id is 0 instead opens CustomizeTypeListActivity for result,
 * with request code 30 and "type" set to 1. When that screen returns OK, the list is set
 * refreshing again. getData loads the complete list in one request and replaces the adapter
 * contents.
 */
package com.selvenor.petalarm.ui.pet.plan

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSON
import com.selvenor.petalarm.ui.type.CustomizeTypeListActivity

import module.base.BaseListActivity
import module.bean.TypeBean
import module.common.viewholder.TypeViewHolder
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 提醒类型列表
 */
class PlanTypeListActivity : BaseListActivity<TypeBean>() {

    override fun onCreateVH(parent: ViewGroup, viewType: Int): TypeViewHolder {
        return TypeViewHolder(parent)
    }

    override fun hasNoMore(): Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        title = "选择提醒类型"

        val mListAdapter = mListAdapter
        mListAdapter.setOnItemClickListener { position ->
            if ((mListAdapter.getItem(position) as TypeBean).id == 0) {
                // Request code 30 must match the check in onActivityResult.
                AnkoInternals.internalStartActivityForResult(this@PlanTypeListActivity, CustomizeTypeListActivity::class.java, 30, arrayOf("type" to 1))
            } else {
                // The whole TypeBean is serialized with fastjson, so the caller has to parse the
                // "bean" string back.
                setResult(Activity.RESULT_OK, Intent().putExtra("bean", JSON.toJSONString(mListAdapter.getItem(position))))
                finish()
            }
        }

        rvList.run {
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = dp2px(10f)
            setBackgroundColor(Color.WHITE)
            layoutManager = GridLayoutManager(mContext, 4)
        }
    }

    /**
     * isRefresh is ignored; every call replaces the whole list.
     */
    override fun getData(isRefresh: Boolean) {
        getApi()
                .getAlarmTypes()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    rvList.setRefreshing(false)
                }
                .subscribe({list: List<TypeBean>  ->
                    mListAdapter.run {
                        clear()
                        addAll(list)
                        // All types arrive in one response, so loading more is switched off.
                        stopMore()
                        notifyDataSetChanged()
                    }
                }, {
                    it.printStackTrace()
                    it.message?.also { msg -> myToast(msg) }
                    // On failure the error message, if any, is shown as a toast, and loading more
                    // is paused rather than stopped.
                    mListAdapter.pauseMore()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the customize screen starts a refresh, so newly customized
        // types can appear.
        if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            rvList.setRefreshing(true, true)
        }
    }
}
