/*
 * Shows abnormal types from the API in a four-column grid so the user can pick one. An item with
 * id 0 opens CustomizeTypeListActivity with request code 30. Any other item is returned to the
 * caller as a JSON string under "bean" with RESULT_OK. When request 30 comes back with RESULT_OK,
 * the list refreshes.
 */
package com.selvenor.petalarm.ui.pet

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
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.dp2px
import module.net.exception.ErrorTransformer
import module.net.getApi

import org.jetbrains.anko.startActivityForResult

/**
 * 异常类型列表
 */
class AbnormalTypeListActivity : BaseListActivity<TypeBean>() {
    override fun onCreateVH(parent: ViewGroup, viewType: Int): TypeViewHolder {
        return TypeViewHolder(parent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("萌宠异常")
        mListAdapter.run {
            setOnItemClickListener {
                // Id 0 marks the entry that leads to customization and is never returned as a
                // choice.
                if (getItem(it).id == 0) {
                    // Request code 30 must match the check in onActivityResult, or the list will
                    // not refresh.
                    startActivityForResult<CustomizeTypeListActivity>(30, "type" to 3)
                } else {
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("bean", JSON.toJSONString(getItem(it)))
                    )
                    finish()
                }
            }
        }
        rvList.run {
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = dp2px(10f)
            setBackgroundColor(Color.WHITE)
            layoutManager = GridLayoutManager(mContext, 4)
        }
    }

    override fun getData(isRefresh: Boolean) {
        getApi().getAbnormalTypes()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // doFinally runs after both success and error, so the refresh spinner always
                // stops.
                rvList.isRefreshing = false
            }
            .subscribe({ data ->
                mListAdapter.run {
                    // Each load replaces the whole list, and stopMore then ends load-more because
                    // the response is not paged.
                    clear()
                    addAll(data)
                    stopMore()
                    notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                it.message?.let { msg ->
                    myToast(msg)
                }
                // On failure the items already shown stay in place, and load-more is paused.
                mListAdapter.pauseMore()
            })
    }

    /**
     * 新增30返回后刷新列表，就直接刷新了
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            rvList.setRefreshing(true, true)
        }
    }

    override fun hasNoMore() = false
}
