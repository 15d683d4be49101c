/*
 * Handles XPush callbacks. When a notification arrives, its content is only logged. When one is
 * clicked, the extra message JSON or else the key-value map is turned into a PushBean, and
 * startActivityByMsg picks the screens from its page_type. A pass-through message is parsed as a
 * NewPushBean and shown as a local notification. Tapping that notification broadcasts the raw JSON
 * to NotifyBroadCastReceiver. Command results are ignored.
 */
package com.selvenor.petalarm.manager

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.breed.BreedDetailActivity
import com.selvenor.petalarm.ui.login.LoginActivity
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.mall.msg.CourierMsgListActivity
import com.selvenor.petalarm.ui.mall.msg.MallMsgListActivity
import com.selvenor.petalarm.ui.social.MsgListActivity
import com.selvenor.petalarm.ui.social.PostDetailActivity
import com.xuexiang.xpush.core.receiver.impl.AbstractPushReceiver
import com.xuexiang.xpush.entity.XPushCommand
import com.xuexiang.xpush.entity.XPushMsg
import com.xuexiang.xpush.notify.PendingIntentUtils
import module.bean.BreedBean
import module.bean.NewPushBean
import module.bean.PushBean
import module.ext.isLogin
import module.util.TextUtil
import module.util.push.MsgBaseBuilder
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * 自定义推送回调实现
 *
 */
class CustomPushReceiver : AbstractPushReceiver() {
    /**
     * 自定义通知的方式
     * @param msg
     */
    override fun onNotification(context: Context, msg: XPushMsg) {
        // The try keeps a bad message from throwing out of the callback; on failure the stack
        // trace is only printed.
        try {
            if (!TextUtils.isEmpty(msg.content)) {
                Log.d("CustomPush-Notification", msg.content)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 通知点击回调
     * @param msg
     */
    override fun onNotificationClick(context: Context, msg: XPushMsg) {
        try {
            // extraMsg wins: after a successful parse and navigation, the return skips the
            // key-value attempt. If parsing or starting an activity throws, the trace is printed
            // and control falls through to the key-value map below.
            if(msg.extraMsg.isNotEmpty()){
                val pushBean = JSONObject.parseObject(msg.extraMsg, object : TypeReference<PushBean>() {})
                startActivityByMsg(context, pushBean)
                return
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        try {
            if(msg.keyValue.isNotEmpty()){
                val bean =  PushBean()
                // page_type must be present and numeric. A missing key makes !! throw, and text
                // such as "abc" throws NumberFormatException; both are caught below, so nothing
                // opens. For example, page_type "7" with id "12" gives page_type 7 and id "12".
                bean.page_type = msg.keyValue?.get("page_type")?.toInt()!!
                bean.id = msg.keyValue?.get("id")
                startActivityByMsg(context, bean)
                return
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 处理透传（自定义）消息
     * @param msg
     */
    override fun onMessageReceived(context: Context, msg: XPushMsg) {
        try {
            if(msg.msg.isNotEmpty()){
                Log.d("CustomPush-Message",msg.msg)
                // The raw JSON is parsed for its title and content, and is also passed unchanged
                // as the "push_bean" extra. That extra travels in a broadcast with the given
                // action and request code 0.
                val item = JSONObject.parseObject(msg.msg, object : TypeReference<NewPushBean>() {})
                MsgBaseBuilder()
                        .setId(0)
                        .setBaseInfo(R.mipmap.ic_launcher, item.title, item.content)
                        .setContentIntent(PendingIntentUtils.buildBroadcastIntent(NotifyBroadCastReceiver::class.java, "com.xuexiang.pushdemo.receiver.ACTION_REPLY"
                                , "push_bean", msg.msg, 0))
                        .setDisplayForm(true, true, false)
                        .show()
                // Parse or display failures are caught below and only printed, so no notification
                // appears for that message.
                return
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 处理服务端的响应
     * @param context
     * @param command
     */
    override fun onCommandResult(context: Context, command: XPushCommand) {

    }

    /**
     * Logged-out users get LoginActivity only, and the target page is dropped. Otherwise every
     * stack starts with MainActivity, which carries FLAG_ACTIVITY_NEW_TASK because a receiver
     * context is not an activity. The last intent in the array ends up on top, so Back from the
     * target screen returns to MainActivity.
     */
    private fun startActivityByMsg(context: Context,  bean:PushBean){
        if(isLogin()){
            // Page types 1 to 4 share the community message list; 5 and 6 open the mall and
            // courier message lists. Type 7 opens breed details and 8 opens a post, both only when
            // an id is present. Any other value, including an unset default, opens MainActivity
            // alone.
            when (bean.page_type) {
                in 1..4 -> {
                    //社区互动
                    context.startActivities(arrayOf(context.intentFor<MainActivity>().apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                        ,context.intentFor<MsgListActivity>()))
                }
                5 -> {
                    context.startActivities(arrayOf(context.intentFor<MainActivity>().apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                        ,context.intentFor<MallMsgListActivity>()))
                }
                6 -> {
                    context.startActivities(arrayOf(context.intentFor<MainActivity>().apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                        ,context.intentFor<CourierMsgListActivity>()))
                }
                7 -> {
                    if(!TextUtil.isEmpty(bean.id)){
                        context.startActivities(arrayOf(context.intentFor<MainActivity>().apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                            ,context.intentFor<BreedDetailActivity>("bean" to JSON.toJSONString(BreedBean().apply {
                                // The id must parse as an Int. A NumberFormatException here
                                // propagates to the caller's catch in onNotificationClick.
                                id = bean.id!!.toInt()
                            }) )))
                    } else {
                        // With no id for type 7, only MainActivity is opened.
                        context.startActivities(arrayOf(context.intentFor<MainActivity>().apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }))
                    }
                }
                8 -> {
                    if(!TextUtil.isEmpty(bean.id)){
                        context.startActivities(arrayOf(context.intentFor<MainActivity>().apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                            ,context.intentFor<PostDetailActivity>("key_id" to bean.id!!.toInt()) ))
                    } else {
                        context.startActivities(arrayOf(context.intentFor<MainActivity>().apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }))
                    }
                }
                else -> {
                    context.startActivities(arrayOf(context.intentFor<MainActivity>().apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }))
                }
            }
        }else{
            context.startActivity(context.intentFor<LoginActivity>().apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }
    }
}
