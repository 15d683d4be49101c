/*
 * Application entry point that sets up storage, toasts, crash reporting, analytics and push, and
 * tracks live activities so app-wide code can reach the newest one. onCreate always initialises
 * preferences, the database and toasts, but starts the third-party SDKs only once the stored
 * privacy-agreement flag is true. The activities list is kept by the lifecycle callbacks and read
 * by isForeground and getForegroundActivity. The walk-complete handler relies on that list to
 * upload a walk or reject it as too short, and each resume checks the clipboard for a
 * share-account token.
 */
package module.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.multidex.MultiDexApplication
import cn.jpush.android.api.JPushInterface
import com.acmenxd.toaster.ToastDuration
import com.acmenxd.toaster.ToastNW
import com.acmenxd.toaster.Toaster
import com.alibaba.fastjson.JSON
import com.lihang.R
import com.mob.MobSDK
import com.previewlibrary.ZoomMediaLoader
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.selvenor.petalarm.manager.CustomPushReceiver
import com.selvenor.petalarm.manager.PushPlatformUtils
import com.selvenor.petalarm.ui.login.GuideActivity
import com.selvenor.petalarm.ui.login.LaunchActivity
import com.selvenor.petalarm.ui.login.LoginActivity
import com.selvenor.petalarm.ui.share_account.ShareAccountDialog
import com.selvenor.petalarm.ui.walk.LocationService
import com.selvenor.petalarm.ui.walk.WalkDetailActivity
import com.selvenor.petalarm.ui.walk.WalkingActivity
import com.selvenor.petalarm.widget.ZoomImageLoader
import com.xuexiang.xpush.XPush
import com.xuexiang.xpush.core.dispatcher.impl.Android26PushDispatcherImpl
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import module.bean.ShareAccountCheckBean
import module.bean.WalkResultBean
import module.dao.DbHelper
import module.ext.ioScheduler
import module.ext.isLogin
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.CalendarReminderUtils
import module.util.ClipboardUtil
import module.util.GloabUtils
import module.util.SharedPreferencesUtil
import module.widget.dialog.DialogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.stopService

class App : MultiDexApplication(), Application.ActivityLifecycleCallbacks {
    /**
     * Activities in creation order, added in onActivityCreated and removed in onActivityDestroyed,
     * so the last entry is the newest activity not yet destroyed.
     */
    var activities: MutableList<Activity> = ArrayList()

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        instance = this
        // Preferences must be ready before the agreement flag is read a few lines below.
        SharedPreferencesUtil.init(this)
        DbHelper.init(this)
        toasterConfig(this)
        GloabUtils.init(this)
        this.registerActivityLifecycleCallbacks(this)
        // Defaults to false, so on a fresh install none of the SDKs below start until the flag has
        // been stored as true.
        val agreement = SharedPreferencesUtil.get("agreementPrivacy", false)
        if (agreement) {
            CalendarReminderUtils.init(packageName, getString(R.string.app_name))
            //大图预览初始化
            ZoomMediaLoader.getInstance().init(ZoomImageLoader())
            //===================================SDK初始化==========================================
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val context = this
                val processName = getProcessName(context)
                // From Android P, WebView needs a separate data directory in each process. Only
                // processes whose name differs from the main package name get a suffix.
                if ("com.selvenor.petalarm" != processName && processName != null) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }
            //bugly
            val context = applicationContext
            // 获取当前包名
            val packageName = context.packageName
            // 获取当前进程名
            val processName = getProcessName(android.os.Process.myPid())
            // 设置是否为上报进程
            val strategy = CrashReport.UserStrategy(context)
            // Crashes are uploaded from the main process, or from any process whose name could not
            // be read.
            strategy.setUploadProcess(processName == null || processName == packageName)
            // 初始化Bugly
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)

            MobSDK.init(this)
            initPush()
            //友盟
            UMConfigure.setLogEnabled(false)
            // 初始化
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
            // 选用手动页面采集模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        }
    }

    private fun initPush() {
        XPush.debug(true)
        // The push client is set up before register is called at the end of this method. On API 26
        // and above, in-app messages are routed to CustomPushReceiver.
        PushPlatformUtils.initPushClient(this)//注册推送平台
        if (Build.VERSION.SDK_INT >= 26) {
            // 注册应用内消息接收器
            XPush.setIPushDispatcher(Android26PushDispatcherImpl(CustomPushReceiver::class.java))
        }
        XPush.register()//注册推送
    }

    private fun shouldInitPush(): Boolean {
        var processName: String = getProcessName(get()) ?: ""
        return if ("com.selvenor.petalarm" == processName || "com.selvenor.petalarm" + ":channel" == processName) {
            true
        } else false
    }

    /**
     * Finds this process's name by scanning the running app processes for the current pid, and
     * returns null when there is no context or no match.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) {
            return null
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        return try {
            // The cmdline file holds the process name followed by NUL padding.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // Any read failure gives null, which the Bugly setup above treats as the main process.
            null
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }

    @JvmOverloads
    fun logout(context: Context? = null) {
        SharedPreferencesUtil.remove("token")
        with(this) {
            val intent = Intent(this, LoginActivity::class.java)
            // NEW_TASK is needed because the activity is started from the application context, and
            // CLEAR_TASK drops the whole back stack so the user lands only on login.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            JPushInterface.clearAllNotifications(this)
            EventBus.getDefault().post("event_bus_logout")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun complete(bean: LocationService.WalkCompleteBean) {
        if (isForeground()) {
            val activity = getForegroundActivity()
            // A walk is saved only if it lasted at least 60 seconds and covered at least 100
            // metres. For example, 59 s with 500 m goes to the too-short branch.
            if (bean.durationInSecond >= 60 && bean.distanceInMeter >= 100) {
                getApi().walkAdd(
                    bean.distanceInMeter,
                    bean.durationInSecond,
                    (bean.walkStartTime / 1000).toInt(),
                    JSON.toJSONString(bean.locationList)
                ).compose(ioScheduler())
                    .compose(ErrorTransformer<WalkResultBean>())
                    .compose(activity.rxDialog())
                    .subscribe({
                        // The local record is deleted only after a successful upload, so a failed
                        // upload leaves it in the database.
                        DbHelper.deleteWalkBean(bean.walkStartTime / 1000)
                        val id = it.id
                        // A force-stopped walk opens the detail screen only after its warning
                        // dialog is dismissed. Otherwise the detail screen opens at once.
                        if (bean.forceStop) {
                            DialogUtil.showMsgDialog(activity, "您已遛宠超过2小时了，请休息一下吧", null, "好的") { dialog, _ ->
                                dialog.dismiss()
                            }.onDismissListener {
                                toDetail(activity, id)
                            }
                        } else {
                            toDetail(activity, id)
                        }
                        stopService<LocationService>()
                    }, {
                        it.printStackTrace()
                        it.message?.myToast()
                    })
            } else {
                // Only a walk stopped at the two-hour cap is told it passed two hours.
                DialogUtil.showMsgDialog(activity, (if (bean.forceStop) "您已遛宠超过2小时了，请休息一下吧，" else "") + "本次遛宠距离过短，无法保存记录，遛宠已结束", null, "我知道了",
                    { dialog, _ -> dialog.dismiss() })
                    .canceledOnTouchOutside(false)
                    .onDismissListener {
                        // The local record is deleted and the walking screen is closed only when
                        // the user dismisses the dialog, which cannot be dismissed by touching
                        // outside it.
                        DbHelper.deleteWalkBean(bean.walkStartTime / 1000)
                        finishActivity(activity)
                    }
            }
        }
    }

    private fun toDetail(activity: Activity, id: Int?) {
        "遛宠记录已保存".myToast()
        // The id may be null and is passed through unchanged under key_id.
        activity.startActivity<WalkDetailActivity>("key_id" to id)
        finishActivity(activity)
    }

    private fun finishActivity(activity: Activity) {
        // Only a WalkingActivity is finished, so any other newest activity stays open.
        if (activity is WalkingActivity) {
            activity.finish()
        }
    }

    private fun toasterConfig(pContext: Context) {
        Toaster.setContext(pContext) // 设置Context
        Toaster.DEBUG = false // 是否是调试模式,调试模式会在控制台有日志输出
        Toaster.TOAST_DURATION = ToastDuration.SHORT // Toast显示时长
        // ToastNW.NEED_WAIT为开启等待模式,开启后会等待上个Toast显示完成之后再显示当前的Toast
        Toaster.NEED_WAIT = ToastNW.No_NEED_WAIT
    }

    /**
     * 检测分享账号口令
     */
    private fun checkShareAccountToken(context: Activity) {
        // Launch, guide and login screens are skipped, and so is any screen when the user is not
        // logged in.
        if (context is LaunchActivity) {
            return
        }
        if (context is GuideActivity) {
            return
        }
        if (context is LoginActivity) {
            return
        }
        if (!isLogin()) {
            return
        }
        val text = ClipboardUtil.getText(context)
        if (text.startsWith("【铲屎官的日常】")) {
            // The inviter uid is the text after the last '#'. For example, "…#123" gives "123".
            // With no '#', lastIndexOf returns -1, so the whole text is used.
            val inviter_uid = text.substring(text.lastIndexOf("#") + 1)
            getApi().shareAccountCheck(inviter_uid).compose(ioScheduler())
                .compose(ErrorTransformer<ShareAccountCheckBean>()).subscribe({
                    if (it.isNeed_notice) {
                        val dialog = ShareAccountDialog(context, inviter_uid)
                        val tempBean = it.data.inviter_user_info
                        dialog.setData(tempBean)
                        dialog.show()
                    }
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                })
            // The clipboard is cleared right after the request is made, without waiting for the
            // reply, so the next resume does not check the same token again.
            ClipboardUtil.clear(context)
        }
    }

    fun isForeground(): Boolean {
        return activities.isNotEmpty()
    }

    fun getForegroundActivity(): Activity {
        // The caller must check isForeground first, because an empty list throws here.
        return activities[activities.size - 1]
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        // Runs on every resume, so returning to the app from another app picks up newly copied
        // share text.
        checkShareAccountToken(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    companion object {
        private var instance: App? = null
        @JvmStatic
        fun get(): App {
            // Valid only after onCreate has set the instance. Calling it earlier throws.
            return instance!!
        }
    }
}
