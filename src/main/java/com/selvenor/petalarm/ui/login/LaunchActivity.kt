/*
 * Acts as the splash screen: on first start it asks the user to accept a user agreement, then
 * routes to the guide, login or main screen. Until the "agreement" flag is stored, initData only
 * shows AgreementDialog. Declining leads to a second dialog that either reopens it or closes the
 * screen. Once the user has agreed, a stored splash ad shows with a five-second countdown; without
 * an ad, a one-second timer runs. The timer's finish, the skip button and the agree button all go
 * through toNextPage. Its isOnClick flag, shared with the ad click handler, lets only the first of
 * these navigate.
 */
package com.selvenor.petalarm.ui.login

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.mob.MobSDK
import com.selvenor.petalarm.R
import com.selvenor.petalarm.manager.CustomPushReceiver
import com.selvenor.petalarm.manager.PushPlatformUtils
import com.selvenor.petalarm.ui.main.MainActivity
import com.xuexiang.xpush.XPush
import com.xuexiang.xpush.core.dispatcher.impl.Android26PushDispatcherImpl

import kotlinx.android.synthetic.main.activity_login_launch.*

import module.base.BaseActivity
import module.bean.MallMainBean
import module.common.activity.WebViewActivity
import module.ext.isLogin
import module.util.CountDownTimerUtil
import module.util.ResUtil
import module.util.SharedPreferencesUtil
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.startActivity

class LaunchActivity : BaseActivity() {

    private var timeCount: TimeCount? = null
    /**
     * Set by the ad click and by toNextPage. Once it is true, later calls navigate nowhere, so a
     * timer finishing after a skip tap starts no second screen.
     */
    private var isOnClick = false //是否点击
    private var isComplete = false

    override fun initData(savedInstanceState: Bundle?) {
        if (SharedPreferencesUtil.get("agreement", false)) {
            // The stored value is JSON for MallMainBean.AdsBean. It is parsed here for the picture
            // and passed unparsed to MainActivity under key_ad_page when the ad is tapped.
            val adStr = SharedPreferencesUtil.get("key_splash") as String?
            if (!TextUtils.isEmpty(adStr)) {
                flSplash.visibility = View.VISIBLE
                val ad = JSONObject.parseObject(adStr, object : TypeReference<MallMainBean.AdsBean>() {

                })
                ImageManager.load(ad.picture, ivSplash)
                flSplash.setOnClickListener{
                    if (!isOnClick) {
                        startActivity<MainActivity>("key_ad_page" to adStr)
                        finish()
                    }
                    isOnClick = true
                }
                // A 5000 ms run with 1000 ms ticks. onTick shows the whole seconds left, e.g. 4999
                // ms shows "跳过 4s".
                timeCount = TimeCount((1000 * 5).toLong(), 1000)
                timeCount?.start()
            } else {
                // With no ad, a one-second timer only delays onFinish, which then calls
                // toNextPage.
                timeCount = TimeCount(1000, 1000)
                timeCount?.start()
            }
        } else {
            showAgreeDialog()
        }
        btnSkip.setOnClickListener { toNextPage() }

    }

    private fun showAgreeDialog() {
        // The listener gets 0 for decline and 1 for agree. The clickable spans in AgreementDialog
        // pass 2 and 3, which open the agreement and privacy pages without closing the dialog.
        AgreementDialog(mContext, DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                //不同意
                0 -> {
                    dialog.dismiss()
                    showNotAgreeDialog()
                }
                //同意
                1 -> {
                    // Storing the flag makes later launches take the timer path; on this launch,
                    // navigation happens at once without a timer.
                    SharedPreferencesUtil.put("agreement", true)
                    MobSDK.submitPolicyGrantResult(true)
                    toNextPage()
                }
                2 -> WebViewActivity.showLocalWebPage(mContext, "protocol.html", "用户协议")
                3 -> WebViewActivity.start(mContext, "隐私政策", "http://app.example/article/10/detail",true, false)
            }
        })
    }

    private fun showNotAgreeDialog() {
        DialogUtil.showMsgDialog(mContext, "我们非常重视对您个人信息的保护，承诺严格按照隐私权政策保护及处理您的信息，如果不同意该政策，很遗憾我们将无法为您提供服务", "退出应用", "再次查看") { dialog, which ->
            dialog.dismiss()
            // A value of 1 reopens the agreement dialog; any other button finishes the activity.
            if (which == 1) {
                showAgreeDialog()
            } else {
                finish()
            }
        }
    }

    /**
     * 去下一页
     */
    private fun toNextPage() {
        if (!isOnClick) {
            // The key defaults to true and is set to false only by GuideActivity's enter button.
            if (SharedPreferencesUtil.get("key_is_first", true)) {
                startActivity<GuideActivity>()
                finish()
            } else {
                if (isLogin()) {
                    // Push setup runs once, only on a logged-in launch, and the agreementPrivacy
                    // flag records that it has been done.
                    if (!SharedPreferencesUtil.get("agreementPrivacy", false)) {
                        initPush()
                        SharedPreferencesUtil.put("agreementPrivacy", true)
                    }
                    startActivity<MainActivity>()
                    finish()
                } else {
                    startActivity<LoginActivity>()
                    finish()
                }
            }
        }
        isOnClick = true
    }

    private fun updateDone() {
        isComplete = true
        runOnUiThread { dismissProgressDialog() }
    }

    private fun initPush() {
        XPush.debug(true)
        PushPlatformUtils.initPushClient(application)
        //兼容Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, push messages are routed through a dispatcher built around
            // CustomPushReceiver.
            XPush.setIPushDispatcher(Android26PushDispatcherImpl(CustomPushReceiver::class.java))
        }
        XPush.register()
    }

    inner class TimeCount constructor(millisInFuture: Long, countDownInterval: Long) : CountDownTimerUtil(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // A tick can arrive while the activity is finishing; in that case the timer cancels
            // itself instead of touching views.
            if (!isFinishing) {
                // Integer division drops the remainder, so the label counts down 4, 3, 2, 1, 0.
                btnSkip.text = "跳过 " + millisUntilFinished / 1000 + "s"
            } else {
                cancel()
            }
        }

        override fun onFinish() {
            // Same guard as onTick, so a finishing activity does not start another screen.
            if (!isFinishing) {
                toNextPage()
            } else {
                cancel()
            }
        }
    }

    override fun onDestroy() {
        // Cancelling here stops timer callbacks from reaching a destroyed activity.
        if (timeCount != null) {
            timeCount!!.cancel()
            timeCount = null
        }
        super.onDestroy()
    }

    /**
     * Left empty so that the back key does nothing; the screen can only be left by navigating
     * onward or through the exit dialog.
     */
    override fun onBackPressedSupport() {

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_login_launch
    }

    class AgreementDialog(context: Context, listener: DialogInterface.OnClickListener) : DialogUtil.TitleMsgDialog(context) {
        init {
            val agreementStr = SpannableString(StringBuilder()
                    .append("请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供定位服务、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。\n")
                    .append("你可阅读").append("《用户协议》").append('和').append("《隐私政策》").append("了解详细信息。如你同意，点击“同意”开始接受我们的服务。").toString())
            SpannableStringUtil.clickable(agreementStr, "《用户协议》", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Link taps pass the dialog itself as the DialogInterface, so they reach the
                    // same listener as the buttons.
                    listener.onClick(getRaw() as DialogInterface, 2)
                }
            })
            SpannableStringUtil.foregroundColor(agreementStr, "《用户协议》", ResUtil.getColor(context, R.color.colorPrimary))

            SpannableStringUtil.clickable(agreementStr, "《隐私政策》", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener.onClick(getRaw() as DialogInterface, 3)
                }
            })
            SpannableStringUtil.foregroundColor(agreementStr, "《隐私政策》", ResUtil.getColor(context, R.color.colorPrimary))

            setTitle("用户协议和隐私政策")
            setData(agreementStr, "不同意", "同意", listener)
            tvMsg.setLineSpacing(0f, 1.2f)
            SpannableStringUtil.clickableFinish(tvMsg)
            cancelable(false)
            // The dialog shows itself on construction, so showAgreeDialog only needs to create it.
            show()
        }
    }
}
