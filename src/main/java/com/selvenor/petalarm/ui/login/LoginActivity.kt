/*
 * Signs a user in either by phone number plus SMS code or through WeChat or QQ authorization via
 * ShareSDK. Both paths store the returned token in shared preferences and then open the main
 * screen. Every button that calls a server first requires the agreement checkbox. When that box is
 * checked, its listener also records the choice, sets the map privacy flags and registers push.
 * Requesting a code starts a 60-second TimeCount that keeps the send button disabled and relabels
 * it each second. The phoneno and authCode fields are filled only by the input checks, so those
 * checks must run before the API calls that read them.
 */
package com.selvenor.petalarm.ui.login

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import butterknife.OnClick

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.amap.api.location.AMapLocationClient
import com.orhanobut.logger.Logger
import com.selvenor.petalarm.R
import com.selvenor.petalarm.manager.CustomPushReceiver
import com.selvenor.petalarm.manager.PushPlatformUtils
import com.selvenor.petalarm.ui.main.MainActivity
import com.xuexiang.xpush.XPush
import com.xuexiang.xpush.core.dispatcher.impl.Android26PushDispatcherImpl

import kotlinx.android.synthetic.main.activity_login.*

import module.base.BaseActivity
import module.common.activity.WebViewActivity
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.CountDownTimerUtil
import module.util.SharedPreferencesUtil

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun starts(context: Context) {
            context.startActivity<LoginActivity>()
        }
    }

    /**
     * Holds the latest countdown started after a code was sent; it stays null until the first
     * successful send.
     */
    private var timeCount: TimeCount? = null
    /**
     * Mirrors the checkbox and starts false on each launch, because initData never reads the
     * stored agreementPrivacy value back.
     */
    private var isAgree = false
    /**
     * Both lateinit strings are assigned only by the input checks; reading either before those run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var phoneno: String
    private lateinit var authCode: String

    override fun getContentViewId(): Int = R.layout.activity_login

    override fun initData(savedInstanceState: Bundle?) {
        cbAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            isAgree = isChecked
            // The choice is saved on every change, including unchecking, but the privacy and push
            // setup below runs only when the box becomes checked, so checking it again repeats
            // that setup.
            SharedPreferencesUtil.put("agreementPrivacy", isAgree)

            if (isAgree) {
                //地图隐私
                AMapLocationClient.updatePrivacyShow(this, true, true)
                AMapLocationClient.updatePrivacyAgree(this, true)
                //推送
                initPush()
            }
        }
    }

    /**
     * Drives the resend button label; both callbacks cancel the timer instead of touching views
     * once the activity is finishing.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimerUtil(millisInFuture, countDownInterval) {

        override fun onFinish() {

            if (!this@LoginActivity.isFinishing) {
                //重新获取
                setSendAuthCodeText(0)
            } else {
                cancel()
            }
        }

        override fun onTick(millisUntilFinished: Long) {

            if (!this@LoginActivity.isFinishing) {
                // Integer division truncates the seconds, e.g. 59,400 ms remaining shows 59.
                setSendAuthCodeText((millisUntilFinished / 1000).toInt())
            } else {
                cancel()
            }
        }
    }

    /**
     * One handler serves five views; the login, code request and both third-party buttons return
     * early with a privacy-policy toast while the agreement box is unchecked.
     */
    @OnClick(R.id.btnWx, R.id.btnLogin, R.id.btnQQ, R.id.tvSendAuthCode, R.id.tv_agreement)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnWx -> {
                if (!isAgree) {
                    "请阅读并同意隐私政策".myToast()
                    return
                }

                val platform = ShareSDK.getPlatform(Wechat.NAME)
                authorizeLogin(platform)
            }
            R.id.btnQQ -> {
                if (!isAgree) {
                    "请阅读并同意隐私政策".myToast()
                    return
                }

                val platform = ShareSDK.getPlatform(QQ.NAME)
                authorizeLogin(platform)
            }
            R.id.btnLogin -> {
                if (!isAgree) {
                    "请阅读并同意隐私政策".myToast()
                    return
                }

                // Besides validating, inputCheck fills phoneno and authCode, which the login call
                // below reads.
                if (!inputCheck()) {
                    return
                }

                getApi().login(phoneno, authCode)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext, "登录中..."))
                        .subscribe({
                            // The token is saved first, so it is already stored when toMain opens
                            // the main screen.
                            SharedPreferencesUtil.put("token", it.token)
                            toMain()
                        }, {
                            it.printStackTrace()
                            it.message?.myToast()
                        })
            }
            R.id.tvSendAuthCode -> {
                if (!isAgree) {
                    "请阅读并同意隐私政策".myToast()
                    return
                }

                if (!inputCheckPhoneno()) {
                    return
                }

                getApi().authCode(phoneno)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext, "获取中..."))
                        .subscribe({
                            "验证码已发送".myToast()

                            //倒计时
                            setSendAuthCodeText(60)
                            // The label was already set to 60, so the button is disabled before
                            // the first tick; 60000 ms in 1000 ms steps matches that count.
                            timeCount = TimeCount(60000, 1000).apply {
                                start()
                            }
                            etAuthCode.requestFocus()
                        }, {
                            it.printStackTrace()
                            it.message?.myToast()
                        })
            }
            R.id.tv_agreement -> {
                WebViewActivity.start(mContext, "隐私政策", "http://app.example/article/10/detail", true, false)
            }
        }
    }

    /**
     * Starts MainActivity, finishes this screen, then posts the login event string on the default
     * EventBus for its subscribers.
     */
    private fun toMain() {
        startActivity<MainActivity>()
        finish()
        EventBus.getDefault().post("event_bus_login")
    }

    /**
     * The phone is checked first, so an empty phone field shows its hint and the code field is not
     * read at all.
     */
    override fun inputCheck(): Boolean {
        if (!inputCheckPhoneno()) {
            return false
        }
        authCode = etAuthCode.text.toString().trim()
        if (authCode.isEmpty()) {
            // The field's hint text serves as the error message.
            etAuthCode.hint.myToast()
            return false
        }
        return true
    }

    private fun inputCheckPhoneno(): Boolean {
        phoneno = tvPhoneno.text.toString().trim()
        if (phoneno.isEmpty()) {
            tvPhoneno.hint.myToast()
            return false
        }
        return true
    }

    /**
     * 发送验证码text
     */
    private fun setSendAuthCodeText(second: Int) {
        tvSendAuthCode.apply {
            // Zero or less re-enables the button with the retry text; any positive value disables
            // it, e.g. 42 shows the 42-second waiting text.
            isEnabled = second <= 0

            text = if (isEnabled) {
                "重新获取"
            } else {
                "${second}秒后重新获取"
            }
        }
    }

    /**
     * Shows the progress dialog and removes any existing authorization so the user is asked again.
     * It then requests the user profile, and the listener routes success to thirdLogin and
     * dismisses the dialog on error or cancel.
     */
    private fun authorizeLogin(platform: Platform) {

        showProgressDialog("登录中...")

        if (platform.isAuthValid) {
            Logger.d("已授权")
            platform.removeAccount(true)
        } else {
            Logger.d("未授权")
        }

        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(
                    platform: Platform, action: Int,
                    hashMap: HashMap<String, Any>
            ) {
                // The completion callback is moved onto the UI thread before calling thirdLogin.
                runOnUiThread {
                    println("---------------------onComplete ${platform.name}")
                    when (platform.name) {
                        Wechat.NAME -> {
                            thirdLogin(platform, "wx")
                        }
                        QQ.NAME -> {
                            thirdLogin(platform, "qq")
                        }
                    }
                }
            }

            override fun onError(platform: Platform, action: Int, throwable: Throwable) {
                println("---------------------onError ${platform.name}")
                dismissProgressDialog()
            }

            override fun onCancel(platform: Platform, action: Int) {
                println("---------------------onCancel ${platform.name}")
                dismissProgressDialog()
            }
        }

        // The listener is attached above before showUser starts the flow, so its callbacks are in
        // place when the platform reports back.
        platform.SSOSetting(false)
        ShareSDK.setActivity(mContext)
        platform.showUser(null)
    }

    private fun thirdLogin(platform: Platform, type: String) {
        // Profile values come from the platform's db filled by the completed authorization; a
        // blank icon becomes an empty string and a null gender defaults to m.
        val openId = platform.db.userId
        val userName = platform.db.userName
        val userIcon = if (!TextUtils.isEmpty(platform.db.userIcon)) platform.db.userIcon else ""
        val sex = platform.db.userGender ?: "m"

        Logger.d("openId=$openId, userName=$userName, userIcon=$userIcon, sex=$sex")

        // doFinally closes the dialog opened in authorizeLogin on success and failure alike.
        getApi().thirdLogin(openId, userName, userIcon, type, sex, "1", platform.db.token)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { dismissProgressDialog() }
                .subscribe({
                    SharedPreferencesUtil.put("token", it.token)
                    toMain()
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                })
    }

    /**
     * Runs only from the checkbox listener after consent; on API 26 and above, a dispatcher bound
     * to CustomPushReceiver is set before register is called.
     */
    private fun initPush() {
        XPush.debug(true)
        PushPlatformUtils.initPushClient(application)

        //xpush
        if (Build.VERSION.SDK_INT >= 26) {//8.0以上需要特殊处理
            XPush.setIPushDispatcher(Android26PushDispatcherImpl(CustomPushReceiver::class.java))
        }
        XPush.register()
    }

}
