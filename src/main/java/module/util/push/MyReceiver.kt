/*
 * Handles JPush broadcasts by action. It stores the registration id in shared preferences and logs
 * custom messages, rich-push callbacks and connection changes. When a notification arrives it
 * posts an EventBus string event, and when a notification is opened it routes the user. On open,
 * the extra JSON is parsed into PushBean, and page_type picks an activity stack. Every stack is
 * rooted at MainActivity with FLAG_ACTIVITY_NEW_TASK, because a receiver context has no task of
 * its own. Users who are not logged in go to the login screen instead. printBundle only formats
 * the extras for the debug log.
 */
package module.util.push

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import android.util.Log
import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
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
import module.bean.PushBean
import module.ext.isLogin
import module.util.SharedPreferencesUtil
import module.util.TextUtil
import org.greenrobot.eventbus.EventBus

class MyReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "JPush"

        /**
         * Builds one line per extra, reading each key with the getter matching its known type. A
         * null bundle yields an empty string.
         */
        private fun printBundle(bundle: Bundle?): String {
            if (bundle == null)
                return ""
            val sb = StringBuilder()
            for (key in bundle.keySet()) {
                when (key) {
                    JPushInterface.EXTRA_NOTIFICATION_ID ->
                        sb.append("\nkey:" + key + ", value:" + bundle.getInt(key))

                    JPushInterface.EXTRA_CONNECTION_CHANGE ->
                        sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))

                    // The extra is a JSON string, so its top-level fields are listed as key=value
                    // pairs instead of the raw string.
                    JPushInterface.EXTRA_EXTRA -> {
                        if (bundle.getString(JPushInterface.EXTRA_EXTRA)!!.isEmpty()) {
                            Log.i(TAG, "This message has no Extra data")
                            // This continue moves on to the next bundle key in the for loop.
                            continue
                        }

                        try {
                            val json = JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA))
                            for (json_key in json.keys)
                                sb.append("\n" + json_key + "=" + json.get(json_key))
                        } catch (e: Exception) {
                            // A malformed extra only logs an error, and the remaining keys are
                            // still printed.
                            Log.e(TAG, "Get message extra JSON error!")
                        }
                    }
                    else -> sb.append("\nkey:" + key + ", value:" + bundle.getString(key))
                }
            }
            return sb.toString()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.action + ", extras: " + printBundle(bundle))
        if (JPushInterface.ACTION_REGISTRATION_ID == intent.action) {
            val regId = bundle?.getString(JPushInterface.EXTRA_REGISTRATION_ID)
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId!!)
            // Saved under the same key name the SDK uses for the extra.
            SharedPreferencesUtil.put(
                JPushInterface.EXTRA_REGISTRATION_ID,
                regId
            )
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED == intent.action) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle?.getString(JPushInterface.EXTRA_MESSAGE)!!)
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED == intent.action) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知")
            val notificationId = bundle?.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notificationId")
            // EventBus delivers by event type, so every subscriber taking a String receives this
            // plain string.
            EventBus.getDefault().post("event_bus_msg_new")
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED == intent.action) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知")
            //打开自定义的Activity
            val builder = BasicPushNotificationBuilder(context)
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL
            // Registers an auto-cancel builder under builder id 1, so notifications using that id
            // disappear when tapped. This runs on each open.
            JPushInterface.setPushNotificationBuilder(1, builder)
            // These defaults survive a failed parse. A missing or malformed extra keeps page_type
            // 1 and opens the message list.
            var pageType = 1
            var id = ""
            val json = bundle?.getString(JPushInterface.EXTRA_EXTRA)
            Log.d("caesar", "推送信息：$json")
            try {
                // Any exception during parsing or field reads is swallowed, leaving whatever
                // values were already assigned.
                val pushBean = JSONObject.parseObject(json,
                    object : TypeReference<PushBean>() {})
                pageType = pushBean.page_type
                id = pushBean.id
            } catch (e: Exception) {
                //解析失败时id保持为空
            }
            if (isLogin()) {
                // Page types 1 through 4 all lead to the same message list.
                if (pageType in 1..4) {
                    context.startActivities(arrayOf(
                        Intent(context, MainActivity::class.java).addFlags(FLAG_ACTIVITY_NEW_TASK),
                        Intent(context, MsgListActivity::class.java)
                    ))
                } else if (pageType == 5) {
                    // Type 5 opens the mall message list above MainActivity.
                    context.startActivities(arrayOf(
                        Intent(context, MainActivity::class.java).addFlags(FLAG_ACTIVITY_NEW_TASK),
                        Intent(context, MallMsgListActivity::class.java)
                    ))
                }else if (pageType == 6) {
                    // Type 6 opens the courier message list above MainActivity.
                    context.startActivities(arrayOf(
                        Intent(context, MainActivity::class.java).addFlags(FLAG_ACTIVITY_NEW_TASK),
                        Intent(context, CourierMsgListActivity::class.java)
                    ))
                }else if (pageType == 7) {
                    if (!TextUtil.isEmpty(id)) {
                        // The detail screen receives a BreedBean serialized to JSON with only its
                        // id set. For example, id "12" becomes a bean whose id is 12.
                        context.startActivities(arrayOf(
                            Intent(context, MainActivity::class.java).addFlags(FLAG_ACTIVITY_NEW_TASK),
                            Intent(context, BreedDetailActivity::class.java).putExtra(
                                "bean",
                                JSON.toJSONString(
                                    BreedBean().also {
                                        it.id = id.toInt()
                                    }
                                )
                            )
                        ))
                    } else {
                        // Without an id there is no detail to show, so only MainActivity opens.
                        context.startActivities(arrayOf(
                            Intent(context, MainActivity::class.java).addFlags(FLAG_ACTIVITY_NEW_TASK),
                        ))
                    }

                }else if (pageType == 8) {
                    if (!TextUtil.isEmpty(id)) {
                        // The post detail screen receives the id as an Int extra under key_id.
                        context.startActivities(arrayOf(
                            Intent(context, MainActivity::class.java).addFlags(FLAG_ACTIVITY_NEW_TASK),
                            Intent(context, PostDetailActivity::class.java).putExtra(
                                "key_id",
                                id.toInt(),
                            )
                        ))
                    } else {
                        context.startActivities(arrayOf(
                            Intent(context, MainActivity::class.java).addFlags(FLAG_ACTIVITY_NEW_TASK),
                        ))
                    }
                } else {
                    // Unknown page types fall back to MainActivity alone.
                    context.startActivities(arrayOf(
                        Intent(context, MainActivity::class.java).addFlags(FLAG_ACTIVITY_NEW_TASK),
                    ))
                }
            } else {
                //跳转登录页面
                context.startActivity(Intent(context, LoginActivity::class.java).addFlags(FLAG_ACTIVITY_NEW_TASK))
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK == intent.action) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle?.getString(JPushInterface.EXTRA_EXTRA)!!)

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE == intent.action) {
            // A missing extra is treated as disconnected.
            val connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false)
            Log.w(TAG, "[MyReceiver]" + intent.action + " connected state change to " + connected)
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.action!!)
        }
    }
}
