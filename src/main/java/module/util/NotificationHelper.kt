/*
 * Creates notification channels on Android O and later when constructed, then posts notifications
 * through the system NotificationManager. The walk channel has default importance, with lights and
 * vibration off and Do Not Disturb bypass requested. The alarm channel has high importance. The
 * text overload builds an auto-cancelling, high-priority notification on the alarm channel, while
 * the other overload posts a prebuilt notification as given.
 */
package module.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.core.app.NotificationCompat
import com.selvenor.petalarm.R

/**
 * 通知栏帮助类
 */
class NotificationHelper (ctx: Context) : ContextWrapper(ctx) {
    /**
     * Resolved on first access, which on O and later happens inside init.
     */
    private val manager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
    }

    init {

        // Before O there are no channels, and the builder's channel id is ignored.
        if (moreThanO()) {
            //创建通知通道
            val channel = NotificationChannel(
                WALK_CHANNEL, "遛宠", NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.setBypassDnd(true)
            channel.enableLights(false) //是否开启指示灯
            channel.enableVibration(false) //是否开启震动
            // A pattern of just 0 means no delay and no vibration segments.
            channel.vibrationPattern = longArrayOf(0) //设置震动模式
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC //在锁屏时是否显示
            manager.createNotificationChannel(channel)
            // Plan reminders post on the alarm channel, which lights up and vibrates.
            val alarmChannel = NotificationChannel(
                ALARM_CHANNEL, "提醒", NotificationManager.IMPORTANCE_HIGH
            )
            alarmChannel.enableLights(true)
            alarmChannel.enableVibration(true)
            manager.createNotificationChannel(alarmChannel)
        }
    }


    /**
     * Posting again with the same id replaces the earlier notification instead of adding another.
     * On O and later, the channel's settings take precedence over the defaults and priority set
     * here.
     */
    fun notify(id: Int, title: String, body: String) {
        manager.notify(
            id, NotificationCompat
                .Builder(applicationContext, ALARM_CHANNEL)  //通道
                .setContentTitle(title)      //标题
                .setContentText(body)  //内容
                .setSmallIcon(R.drawable.ic_notification)        //状态栏中显示的小图标
                .setTicker(title)//状态栏通知显示文本
                .setChannelId(ALARM_CHANNEL)            //通道id
                .setAutoCancel(true)               //点击通知就会自动消失
                .setDefaults(
                    Notification.DEFAULT_LIGHTS       //闪光灯
                            or Notification.DEFAULT_VIBRATE
                )       //震动
                .setPriority(NotificationCompat.PRIORITY_HIGH) // 设置该通知优先级
                .build()
        )
    }

    fun notify(id: Int, notifi: Notification) {
        manager.notify(id, notifi)
    }

    companion object {
        val ALARM_CHANNEL = "alarm"
        val WALK_CHANNEL = "walk"
        val DEFAULT_CHANNEL = "default"

        /**
         * NotificationChannel exists only from API 26, so the channel setup is guarded by this
         * check.
         */
        fun moreThanO() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }
}
