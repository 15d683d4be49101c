/*
 * Runs a foreground service that records a pet walk: it collects location fixes, stores them in
 * locationList and adds up the distance. It times the walk from SystemClock.elapsedRealtime, so
 * pauses are left out of the duration. Commands arrive as EventBus strings handled by
 * onMsgReceived, and the registration that enables them happens in the first onStartCommand. While
 * running, a one-second handler tick posts the duration and saves the whole walk to the database.
 * A repeating alarm broadcasts GUARD_ACTION every minute to restart locating, and the static
 * instance lets other code query isRunning().
 */
package com.selvenor.petalarm.ui.walk

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.SystemClock

import androidx.core.app.NotificationCompat

import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.selvenor.petalarm.R
import com.selvenor.petalarm.manager.LocationManager
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.walk.amap.NetUtil
import com.selvenor.petalarm.ui.walk.amap.NotiService
import com.selvenor.petalarm.ui.walk.amap.PowerManagerUtil
import com.selvenor.petalarm.ui.walk.amap.WifiAutoCloseDelegate

import kotlin.Pair

import module.base.App
import module.bean.LocationBean
import module.dao.DbHelper
import module.dao.WalkDaoBean
import module.util.DataUtil
import module.util.NotificationHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class LocationService : NotiService() {
    companion object {
        const val GUARD_ACTION = "LOCATION_CLOCK"
        private const val MAX_DURATION = 7200

        const val COMMAND_START = "start"
        const val COMMAND_STOP = "stop"
        const val COMMAND_PAUSE = "pause"
        const val COMMAND_CANCEL = "cancel"

        /**
         * Set in onCreate and cleared on cancel and in onDestroy, so isRunning() returns false
         * when no service exists.
         */
        var instance: LocationService? = null
        fun get() = instance
        fun isRunning() = get()?.isRunning == true
    }

    /**
     * Holds the accepted fixes in order, and no two neighbours are equal. The posted beans get
     * this same list object.
     */
    val locationList = mutableListOf<LocationBean>()
    /**
     * Wall-clock milliseconds of the first accepted fix; divided by 1000, it is the walk's key in
     * the database record.
     */
    var walkStartTime = 0L
    /**
     * Each segment is truncated to whole metres before it is added, so two 2.9 m steps add 4, not
     * 5.
     */
    var distanceInMeter = 0
    var isRunning = false

    private lateinit var locationManager: LocationManager

    private var guardIntent: PendingIntent? = null


    /**
     * baseTime is the elapsedRealtime at which the duration would read zero. pauseTime is the
     * moment of the last stop, and 0 means timing was never stopped.
     */
    private var baseTime = 0L
    private var pauseTime = 0L

    val handler = Handler()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(msg: String) {
        // PAUSE only stops, so the list, distance and frozen duration are kept for a later START.
        // STOP does the same and then reports the result.
        when (msg) {
            COMMAND_START -> {
                locationManager.startLocate()
                start()
                startGuard()
            }
            COMMAND_STOP -> {
                stop()
                EventBus.getDefault().post(WalkCompleteBean(walkStartTime, duration, distanceInMeter, locationList))
            }
            COMMAND_PAUSE -> {
                stop()
            }
            COMMAND_CANCEL -> {
                // Cleared before stop so isRunning() already reports false while the service shuts
                // down.
                instance = null
                stop()
                stopSelf()
            }
        }
    }

    /**
     * The repeating guard alarm wakes the device: while the walk runs, locating starts again so a
     * client the system put to sleep goes on delivering fixes.
     */
    private val guardReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isRunning) locationManager.startLocate()
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // NOT_EXPORTED, available from API 33, keeps other apps from delivering GUARD_ACTION to
        // this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(guardReceiver, IntentFilter(GUARD_ACTION), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(guardReceiver, IntentFilter(GUARD_ACTION))
        }
    }

    private val mWifiAutoCloseDelegate = WifiAutoCloseDelegate()
    private var mIsWifiCloseable = false
    /**
     * Starting at 1 makes validLocation drop exactly the first callback.
     */
    private var firstCount = 1
    /**
     * One-time setup happens on the first onStartCommand; later start commands only restart
     * locating.
     */
    private var isFirst = true
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Registers the App object once; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(App.get())) {
            EventBus.getDefault().register(App.get())
            EventBus.builder().throwSubscriberException(false).build()
        }
        if (mWifiAutoCloseDelegate.isUseful(applicationContext)) {
            mIsWifiCloseable = true// 标志用户开启了该功能
            mWifiAutoCloseDelegate.initOnServiceStarted(applicationContext)
        }

        if (isFirst) {
            isFirst = false
            EventBus.getDefault().register(this)

            showNotification()
            locationManager = LocationManager(this).apply {
                option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Sport
                // Each result is fed to the Wi-Fi delegate before any filtering, so rejected fixes
                // still count there.
                locate(3000) {
                    println("------------------------ locate = ${it.toStr()}")
                    val errorCode = it.errorCode
                    if (mIsWifiCloseable) {
                        if (errorCode == 0) {
                            println("--------------------------- onLocateSuccess")
                            mWifiAutoCloseDelegate.onLocateSuccess(applicationContext, PowerManagerUtil.getInstance().isScreenOn(applicationContext), NetUtil.getInstance().isMobileAva(applicationContext))
                        } else {
                            println("--------------------------- onLocateFail errorCode=${errorCode}")
                            mWifiAutoCloseDelegate.onLocateFail(applicationContext, errorCode,
                                    PowerManagerUtil.getInstance().isScreenOn(applicationContext), NetUtil.getInstance().isWifiCon(applicationContext))
                        }
                    }

                    if (!validLocation(it)) {
                        return@locate
                    }

                    // The rounded values are the ones stored and the ones isSameLocation compares.
                    val lat = DataUtil.scaleDouble(it.latitude, 7)
                    val lng = DataUtil.scaleDouble(it.longitude, 7)
                    // validLocation does not check the error code, so failed fixes are filtered
                    // out here.
                    if (errorCode == 0) {
                        // 判断是否是同样的位置
                        val isSameLocation = isSameLocation(lat, lng)
                        if (!isSameLocation) {
                            locationList.add(LocationBean().apply {
                                la = lat
                                lo = lng
                            })

                            // The second and later points add the straight-line distance from the
                            // previous point.
                            if (locationList.size == 1) { // 第一个点上报后开始计时
                                walkStartTime = System.currentTimeMillis()
                                start()
                            } else {
                                val latest = locationList[locationList.size - 1]
                                val last = locationList[locationList.size - 2]
                                val latLng = LatLng(last.la, last.lo)
                                val latLngLatest = LatLng(latest.la, latest.lo)
                                distanceInMeter += AMapUtils.calculateLineDistance(latLng, latLngLatest).toInt()
                            }
                        }

                        // 是否超时
                        if (duration >= MAX_DURATION) {
                            stop()
                            EventBus.getDefault().post(WalkCompleteBean(walkStartTime, duration, distanceInMeter, locationList, true))
                            stopSelf()
                        } else {
                            if (!isSameLocation) {
                                if (EventBus.getDefault().hasSubscriberForEvent(WalkLocationBean::class.java)) {
                                    EventBus.getDefault().post(WalkLocationBean(walkStartTime, distanceInMeter, locationList))
                                }
                            }
                        }
                    }
                }
            }
        } else {
            locationManager.startLocate()
        }

        // Cancelling first leaves only one alarm pending however many start commands arrive.
        stopGuard()
        startGuard()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The first callback is dropped whatever its content: firstCount goes from 1 to 0 on that call
     * and is never positive again. A zero latitude or longitude is rejected, and so is
     * locationType 6.
     */
    private fun validLocation(amapLocation: AMapLocation): Boolean {
        if (firstCount-- > 0) { // 过滤第一个点
            return false
        }

        if (amapLocation.latitude == 0.0 || amapLocation.longitude == 0.0) {// 坐标为原点
            return false
        }

        if (amapLocation.locationType == 6) {
            return false
        }

        return true
    }

    /**
     * 判断是否与最后一个点坐标相同
     */
    private fun isSameLocation(lat: Double, lng: Double): Boolean {
        // Compares only against the last point, with exact equality, and returns false for an
        // empty list.
        if (locationList.isNotEmpty()) {
            val last = locationList[locationList.size - 1]
            if (last.la == lat && last.lo == lng) {
                return true
            }
        }
        return false
    }

    private fun showNotification() {
        val nb = NotificationCompat.Builder(applicationContext, NotificationHelper.WALK_CHANNEL)
        nb.setContentTitle("遛宠进行中...")
        nb.setContentText("请不要杀死app，否则遛宠活动无法记录")
        nb.setSmallIcon(R.drawable.ic_notification)
        nb.setChannelId(NotificationHelper.WALK_CHANNEL)
        nb.setAutoCancel(false)
        nb.setSound(null)
        nb.setVibrate(null)
        nb.setOnlyAlertOnce(true)
        nb.priority = Notification.PRIORITY_HIGH
        // Tapping rebuilds the back stack MainActivity, then WalkHomeActivity, then
        // WalkingActivity, with WalkingActivity on top.
        val resultPendingIntent = PendingIntent.getActivities(this, 0,
                arrayOf(AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf<Pair<String, Any?>>()).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                        AnkoInternals.createIntent(this, WalkHomeActivity::class.java, arrayOf<Pair<String, Any?>>()),
                        AnkoInternals.createIntent(this, WalkingActivity::class.java, arrayOf<Pair<String, Any?>>())),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        nb.setContentIntent(resultPendingIntent)
        val notification = nb.build()
        NotificationHelper(this).notify(21, notification)
        // The same id, 21, is used for notify and startForeground, so only one walk notification
        // shows.
        startForeground(21, notification)
    }

    private fun startGuard() {
        val am = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(GUARD_ACTION).setPackage(packageName)
        guardIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        // RTC_WAKEUP fires the first broadcast at once and then every 60,000 ms, even while the
        // device sleeps. setPackage limits delivery to this app.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, guardIntent)
    }

    private fun stopGuard() {
        if (guardIntent != null) {
            val am = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            am.cancel(guardIntent)
            guardIntent = null
        }
    }

    private fun start() {
        isRunning = true
        startTick()

        // On resume, the paused interval is added to baseTime. Example: baseTime 1000, stopped at
        // 61000 (60 s), resumed at 91000 gives baseTime 31000, so the duration still reads 60 s at
        // 91000.
        if (pauseTime == 0L) {
            baseTime = SystemClock.elapsedRealtime()
        } else {
            baseTime += SystemClock.elapsedRealtime() - pauseTime
        }
    }

    private fun startTick() {
        // Each tick reschedules itself. Only removeCallbacksAndMessages in stop or onDestroy ends
        // the chain.
        handler.postDelayed({
            if (EventBus.getDefault().hasSubscriberForEvent(WalkDurationBean::class.java)) {
                EventBus.getDefault().post(WalkDurationBean(walkStartTime, duration))
            }
            // The whole record is rewritten every second: start time in seconds, distance,
            // duration and the full list as JSON.
            DbHelper.insertOrReplaceWalk(WalkDaoBean(
                    walkStartTime / 1000,
                    distanceInMeter,
                    duration,
                    JSON.toJSONString(locationList)))
            startTick()
        }, 1000)
    }

    private fun stop() {
        isRunning = false
        handler.removeCallbacksAndMessages(null)
        locationManager.stopLocate()

        // Freezes duration until the next start; before timing has begun duration stays 0.
        if (baseTime != 0L) pauseTime = SystemClock.elapsedRealtime()

        stopGuard()
    }

    // 遛宠时间单位：秒
    val duration: Int
        get() {
            // Before timing has ever begun, baseTime and pauseTime are both 0, so the getter
            // returns 0.
            return if (isRunning) {
                ((SystemClock.elapsedRealtime() - baseTime) / 1000).toInt()
            } else {
                ((pauseTime - baseTime) / 1000).toInt()
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
        // Posts a plain string so listeners learn the walk service is gone.
        EventBus.getDefault().post("event_bus_walk_complete")
        stopForeground(true)
        handler.removeCallbacksAndMessages(null)
        locationManager.onDestroy()
        EventBus.getDefault().unregister(this)

        stopGuard()
        unregisterReceiver(guardReceiver)

        if (EventBus.getDefault().isRegistered(App.get())) {
            EventBus.getDefault().unregister(App.get())
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * The beans hold the live locationList and the distance at the moment of posting.
     */
    class WalkLocationBean(var walkStartTime: Long, var distanceInMeter: Int, var locationList: List<LocationBean>)
    class WalkDurationBean(var walkStartTime: Long, var durationInSecond: Int)
    class WalkCompleteBean(@JvmField var walkStartTime: Long, @JvmField var durationInSecond: Int, @JvmField var distanceInMeter: Int, @JvmField var locationList: List<LocationBean>, @JvmField var forceStop: Boolean = false)
}
