/*
 * Routes broadcasts by action. Reply broadcasts carry a JSON push payload that is parsed into
 * NewPushBean and mapped by page_type to a target page, opened on top of MainActivity. Alarm
 * broadcasts pass their stored plan JSON straight to PlanManager.onAlarm. In the reply branch a
 * logged-out user gets LoginActivity instead of any target. Submit and cancel actions are matched
 * but do nothing, and parse or navigation errors in the reply branch are caught and only printed,
 * so a bad payload opens nothing.
 */
package com.selvenor.petalarm.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.selvenor.petalarm.ui.breed.BreedDetailActivity
import com.selvenor.petalarm.ui.login.LoginActivity
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.mall.msg.CourierMsgListActivity
import com.selvenor.petalarm.ui.mall.msg.MallMsgListActivity
import com.selvenor.petalarm.ui.social.MsgListActivity
import com.selvenor.petalarm.ui.social.PostDetailActivity
import module.bean.BreedBean
import module.bean.NewPushBean
import module.ext.isLogin
import module.util.TextUtil
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class NotifyBroadCastReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_REPLY = "com.xuexiang.pushdemo.receiver.ACTION_REPLY"
        const val ACTION_CANCEL = "com.xuexiang.pushdemo.receiver.ACTION_CANCEL"
        const val ACTION_SUBMIT = "com.xuexiang.pushdemo.receiver.ACTION_SUBMIT"

        /**
         * A plan's alarm time has come (scheduled by PlanManager); EXTRA_PLAN_BEAN holds the plan
         * as JSON.
         */
        const val ACTION_ALARM = "com.selvenor.petalarm.ACTION_ALARM"
        /**
         * Read only in the ACTION_ALARM branch; if this extra is missing, that branch does
         * nothing.
         */
        const val EXTRA_PLAN_BEAN = "plan_bean"

    }

    override fun onReceive(context: Context, intent: Intent) {
        // Read before the action switch, although only the reply branch uses it; it is null when
        // the extra is absent.
        val res = intent.getStringExtra("push_bean")
        when (intent.action) {
            ACTION_REPLY ->{
                // Null or empty payloads are skipped without logging or navigation.
                if (res?.isNotEmpty() == true) {
                    Log.d(
                        "NotifyBroad-Push",
                        res
                    )
                    try {
                        // The anonymous TypeReference subclass passes the full generic type to
                        // fastjson; any parse exception jumps to the catch below.
                        val bean = JSONObject.parseObject<NewPushBean>(res, object : TypeReference<NewPushBean>() {})
                        // Login is checked when the broadcast arrives; a logged-out user is sent
                        // to LoginActivity and the payload is dropped.
                        if (isLogin()) {
                            // Inside apply, page_type and id resolve against bean.extras.
                            bean.extras.apply {
                                // Example: page_type 3 matches 1..4 and opens MsgListActivity over
                                // MainActivity; 0 or 9 reach else and open only MainActivity.
                                when (this.page_type) {
                                    in 1..4 -> {
                                        // startActivities builds a back stack with MainActivity
                                        // first and the target on top, so Back from the target
                                        // returns to MainActivity. NEW_TASK is needed because a
                                        // receiver's context has no task of its own.
                                        context.startActivities(
                                            arrayOf(
                                                context.intentFor<MainActivity>().also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                                                context.intentFor<MsgListActivity>()
                                            )
                                        )
                                    }
                                    5 -> {//商品
                                        context.startActivities(
                                            arrayOf(
                                                context.intentFor<MainActivity>().also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                                                context.intentFor<MallMsgListActivity>()
                                            )
                                        )
                                    }
                                    6 -> {//快递
                                        context.startActivities(
                                            arrayOf(
                                                context.intentFor<MainActivity>().also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                                                context.intentFor<CourierMsgListActivity>()
                                            )
                                        )
                                    }
                                    7 -> {//百科
                                        // id is a string, and a non-numeric value makes toInt
                                        // throw NumberFormatException; the catch below handles it,
                                        // so nothing opens.
                                        if (!TextUtil.isEmpty(id)) {
                                            context.startActivities(
                                                arrayOf(
                                                    context.intentFor<MainActivity>().also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                                                    context.intentFor<BreedDetailActivity>(
                                                        "bean" to JSON.toJSONString(
                                                            BreedBean().also { m ->
                                                                m.id = id.toInt()
                                                            }
                                                        )
                                                    )
                                                )
                                            )
                                        } else {
                                            // Without an id there is no detail target, so only
                                            // MainActivity opens.
                                            context.startActivities(
                                                arrayOf(
                                                    context.intentFor<MainActivity>().also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                                                )
                                            )
                                        }
                                    }
                                    8 -> {//帖子
                                        // Same id handling as the encyclopedia case, but the post
                                        // page receives the parsed Int directly under "key_id".
                                        if (!TextUtil.isEmpty(id)) {
                                            context.startActivities(
                                                arrayOf(
                                                    context.intentFor<MainActivity>().also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                                                    context.intentFor<PostDetailActivity>(
                                                        "key_id" to id.toInt()
                                                    )
                                                )
                                            )
                                        } else {
                                            context.startActivities(
                                                arrayOf(
                                                    context.intentFor<MainActivity>().also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                                                )
                                            )
                                        }
                                    }
                                    else -> {
                                        context.startActivities(
                                            arrayOf(
                                                context.intentFor<MainActivity>().also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                                            )
                                        )
                                    }
                                }
                            }
                        } else {
                            // A single activity is launched from the receiver context, so NEW_TASK
                            // is required here as well.
                            context.startActivity(context.intentFor<LoginActivity>().also { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
                        }
                    } catch (e: Exception) {
                        // Errors are only printed; the user gets no feedback and no page opens.
                        e.printStackTrace()
                    }

                }
            }
            // Receiving this action, like ACTION_CANCEL below, has no effect.
            ACTION_SUBMIT -> {

            }
            ACTION_CANCEL -> {

            }
            ACTION_ALARM -> {
                // Alarm broadcasts skip the push payload and the login check; the plan JSON is
                // handed over as the raw string.
                intent.getStringExtra(EXTRA_PLAN_BEAN)?.let { PlanManager.onAlarm(it) }
            }
        }
    }



}
