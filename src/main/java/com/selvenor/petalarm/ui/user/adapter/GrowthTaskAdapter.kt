/*
 * Binds growth-task rows that show a title, a description, the reward `val`, the completeProgress
 * text and a status button. For an unfinished task, the button opens the screen where that task
 * can be done, matching the item's title against a fixed set of strings. Most branches cast the
 * constructor's context to BaseActivity and open MainActivity with a "position" extra. Some of
 * them first write "1" under "key_router" in SharedPreferencesUtil. A title outside the set makes
 * the click do nothing.
 */
package com.selvenor.petalarm.ui.user.adapter

import android.content.Context
import android.content.Intent

import com.chad.library.adapter.base.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.sign.ToSignDialog
import com.selvenor.petalarm.ui.social.PostQaEditActivity

import module.base.BaseActivity
import module.base.BaseAdapter
import module.ext.myToast
import module.util.SharedPreferencesUtil

import org.jetbrains.anko.startActivity

class GrowthTaskAdapter(private val context: Context) : BaseAdapter<GrowthTaskAdapter.Item>(R.layout.item_growth_task_list) {

    override fun convert(helper: BaseViewHolder?, item: Item?) {
        helper?.setText(R.id.text_title, item?.title)
        helper?.setText(R.id.textview_set_wake, item?.desc)
        // The template turns the Int into text, because passing an Int to setText would be read as
        // a string resource id.
        helper?.setText(R.id.textview_level_num, "${item?.`val`}")
        // Status 0 shows the red "去完成" button with a click route. Any other status shows the grey
        // "已完成" style and clears any listener.
        if (item?.status == 0) {
            helper?.setBackgroundRes(R.id.textview_level_status, R.drawable.bg_isachieve_task_red)
            helper?.setText(R.id.textview_level_status, "去完成")
            // item is non-null inside this listener, because item?.status == 0 can only be true
            // when item exists.
            helper?.setOnClickListener(R.id.textview_level_status) {
                // Route each task by its title to the screen where it can be done
                when (item.title) {
                    "去关注感兴趣的人" -> {
                        // The follow, like, comment and purchase branches set "key_router" before
                        // switching tabs, but the "问答" branch does not.
                        SharedPreferencesUtil.put("key_router", "1")
                        (context as BaseActivity).startActivity<MainActivity>("position" to 1)
                    }
                    "问答" -> {
                        (context as BaseActivity).startActivity<MainActivity>("position" to 1)
                    }
                    "去点赞" -> {
                        SharedPreferencesUtil.put("key_router", "1")
                        (context as BaseActivity).startActivity<MainActivity>("position" to 1)
                    }
                    "去评论" -> {
                        SharedPreferencesUtil.put("key_router", "1")
                        (context as BaseActivity).startActivity<MainActivity>("position" to 1)
                    }
                    "发布动态" -> {
                        // This branch starts the activity from the plain Context, so unlike the
                        // other branches it does not need the BaseActivity cast.
                        context.startActivity(Intent(context, PostQaEditActivity::class.java))
                    }
                    "登录签到" -> {
                        // The dialog is built on the base adapter's mContext rather than the
                        // constructor's context.
                        ToSignDialog(mContext).show()
                    }
                    "邀请好友" -> {
                        "正在开发中...".myToast()
                    }
                    "为爱宠豪买一笔" -> {
                        // This is the only branch that sends position 2 instead of 1.
                        SharedPreferencesUtil.put("key_router", "1")
                        (context as BaseActivity).startActivity<MainActivity>("position" to 2)
                    }
                }
            }
        } else {
            helper?.setBackgroundRes(R.id.textview_level_status, R.drawable.bg_isachieve_task_grey)
            helper?.setText(R.id.textview_level_status, "已完成")
            // The listener is cleared because a recycled holder could otherwise keep an earlier
            // unfinished row's route.
            helper?.setOnClickListener(R.id.textview_level_status, null)
        }
        // A null completeProgress leaves the text view empty.
        helper?.setText(R.id.textview_set_wake_num, item?.completeProgress)
    }

    /**
     * status defaults to 0, so an item whose status is never set is shown as unfinished and
     * clickable.
     */
    class Item {
        var title: String? = null
        var desc: String? = null
        var status = 0
        var `val` = 0
        var completeProgress: String? = null
    }
}
