/*
 * Binds limited-time task rows that show a title, a description, the reward `val` and a status
 * button, and loads each row's icon with Glide. When status is 0, the button routes by title. "囤货"
 * opens StockListActivity and "写评价" opens OrderActivity. "提醒" and "记录体重" call
 * FunctionUtil.onFunctionClick with 1 and 2 respectively. Any other title does nothing.
 */
package com.selvenor.petalarm.ui.user.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.manager.FunctionUtil
import com.selvenor.petalarm.ui.mall.order.OrderActivity
import com.selvenor.petalarm.ui.stock.StockListActivity

import module.base.BaseActivity
import module.base.BaseAdapter

import org.jetbrains.anko.startActivity

class LimitTimeTaskAdapter(private val context: Context) :
    BaseAdapter<LimitTimeTaskAdapter.Item>(R.layout.item_limit_time_task_list) {


    override fun convert(helper: BaseViewHolder?, item: Item?) {
        helper?.setText(R.id.text_title, item?.title)
        helper?.setText(R.id.textview_set_wake, item?.desc)
        // The template turns the Int into text, so setText does not treat it as a string resource
        // id.
        helper?.setText(R.id.textview_level_num, "${item?.`val`}")

        if (item?.status == 0) {
            helper?.setBackgroundRes(R.id.textview_level_status, R.drawable.bg_isachieve_task_red)
            helper?.setText(R.id.textview_level_status, "去完成")
            helper?.setOnClickListener(R.id.textview_level_status) {
                // TextUtils.equals accepts a null title and simply returns false, so a row without
                // a title falls through every branch.
                if (TextUtils.equals("囤货", item.title)) {
                    context.startActivity(Intent(context, StockListActivity::class.java))
                } else if (TextUtils.equals("提醒", item.title)) {
                    // A new FunctionUtil is created on every click, and the context must be a
                    // BaseActivity for the cast to succeed.
                    FunctionUtil().onFunctionClick(context as BaseActivity, 1)
                } else if (TextUtils.equals("写评价", item.title)) {
                    (context as BaseActivity).startActivity<OrderActivity>()
                } else if (TextUtils.equals("记录体重", item.title)) {
                    FunctionUtil().onFunctionClick(context as BaseActivity, 2)
                }
            }
        } else {
            helper?.setBackgroundRes(R.id.textview_level_status, R.drawable.bg_isachieve_task_grey)
            helper?.setText(R.id.textview_level_status, "已完成")
        }

        // The image is loaded through the base adapter's mContext into the row's imagv_icon view.
        Glide.with(mContext).load(item?.icon).into(helper?.getView<View>(R.id.imagv_icon) as ImageView)
    }

    class Item {
        var title: String? = null
        var desc: String? = null
        var status = 0
        var `val` = 0
        val icon: String? = null
    }
}
