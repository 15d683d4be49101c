/*
 * Shows a 4-column grid of daily-record types fetched from the API and hands the tapped type back
 * to the caller. An item whose id is 0 is not returned; tapping it opens CustomizeTypeListActivity
 * for a result. When that screen comes back with RESULT_OK, onActivityResult starts a refresh,
 * which reloads the list through getData.
 */
package com.selvenor.petalarm.ui.daily_record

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
import org.jetbrains.anko.startActivityForResult

class DailyRecordTypeListActivity : BaseListActivity<TypeBean>() {
    override fun onCreateVH(parent: ViewGroup, viewType: Int): TypeViewHolder {
        return TypeViewHolder(parent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("添加记事类型")

        mListAdapter.setOnItemClickListener { position ->
            if (mListAdapter.getItem(position).id == 0)
                // Request code 30 must match the check in onActivityResult, or the list will not
                // reload after customizing.
                startActivityForResult<CustomizeTypeListActivity>(30, "type" to 4)
            else {
                // The bean is serialized to a JSON string with fastjson, so the caller has to
                // parse the "bean" extra back into a TypeBean.
                setResult(Activity.RESULT_OK, Intent().putExtra("bean", JSON.toJSONString(mListAdapter.getItem(position))))
                finish()
            }
        }

        (rvList.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dp2px(10f)
        rvList.setBackgroundColor(Color.WHITE)
        rvList.layoutManager = GridLayoutManager(mContext, 4)
    }

    /**
     * isRefresh is ignored: every call clears the list and refills it from one request, and
     * stopMore then ends load-more so no second page is requested.
     */
    override fun getData(isRefresh: Boolean) {
        getApi().getDailyRecordTypes()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { rvList.setRefreshing(false) }
                .subscribe({ list ->
                    mListAdapter.clear()
                    mListAdapter.addAll(list)
                    mListAdapter.stopMore()
                    mListAdapter.notifyDataSetChanged()
                }, { e ->
                    e.printStackTrace()
                    e.message?.myToast()
                    // On failure the message is toasted only if it is non-null, and load-more is
                    // paused rather than stopped.
                    mListAdapter.pauseMore()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the customization request triggers a refresh; a cancelled screen
        // leaves the list as it is.
        if (requestCode == 30 && resultCode == Activity.RESULT_OK)
            rvList.setRefreshing(true, true)
    }

    override fun hasNoMore(): Boolean {
        return false
    }
}
