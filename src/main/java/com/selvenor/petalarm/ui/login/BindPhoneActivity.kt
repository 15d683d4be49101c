/*
 * A screen that binds a phone number to the account, showing the avatar and nickname stored in
 * SharedPreferences. Tapping send checks the phone field, requests a code and locks the send
 * button for 60 seconds with the inner TimeCount, which relabels the button each tick. Tapping
 * commit checks both fields, calls bindPhone, stores the number under key_mobile and finishes with
 * RESULT_OK. The toolbar's text action skips binding through onBackPressed.
 */
package com.selvenor.petalarm.ui.login

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import kotlinx.android.synthetic.main.activity_login_bind_phone.*
import module.base.BaseActivity
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.CountDownTimerUtil
import module.util.InputUtil
import module.util.SharedPreferencesUtil
import module.util.image.ImageManager

class BindPhoneActivity : BaseActivity() {

    private var timeCount: TimeCount? = null
    private lateinit var phone: String
    private lateinit var authCode: String

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)

        // menu_1 must contain item_1 and its action view must inflate, or the !! throws.
        val item_1 = menu.findItem(R.id.item_1)!!
        item_1.setActionView(R.layout.toolbar_action_view_text)

        val view = item_1.actionView!!.findViewById<TextView>(R.id.text)
        view.setTextColor(Color.parseColor("#ABABAB"))
        view.text = "跳过"
        // Skipping never calls setResult with RESULT_OK, so the caller gets the Activity's default
        // cancelled result.
        view.setOnClickListener {
            onBackPressed()
        }

        return super.onCreateOptionsMenu(menu)
    }

    @OnClick(R.id.btnClear, R.id.tvSendAuthCode, R.id.btnCommit)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnCommit -> {
                // inputCheck also fills phone and authCode, which bindPhone reads as lateinit
                // properties, so it has to run first.
                if (!inputCheck()) {
                    return
                }
                bindPhone(0)
            }
            R.id.btnClear -> {
                etPhone.setText("")
            }
            R.id.tvSendAuthCode -> {
                // This check also assigns phone, and the authCode request below reads that value.
                if (!inputCheckPhone()) {
                    return
                }
                getApi().authCode(phone)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(mContext, "获取中..."))
                    .subscribe({
                        myToast("验证码已发送")
                        // The button is locked and labelled with 60 seconds at once, and the timer
                        // then lowers the count each second; while it is locked, no second timer
                        // can be started from here.
                        setSendAuthCodeText(60)
                        timeCount = TimeCount(60000, 1000)
                        timeCount?.start()
                        etAuthCode.requestFocus()
                        InputUtil.showInputManager(mContext, etAuthCode)
                    }, {
                        it.printStackTrace()
                        it.message?.let { it1 -> myToast(it1) }
                    })
            }
        }
    }

    override fun initStatusBar() {
        StatusBarUtil.setTransparentForImageView(mContext, toolbar)
        StatusBarUtil.setTransparentForImageView(mContext, llUser)
        StatusBarUtil.setLightMode(mContext)
    }


    override fun initData(savedInstanceState: Bundle?) {
        toolbar.navigationIcon = getDrawableById(R.drawable.ic_close_gallery)
        title = ""
        // Only a non-empty stored avatar is loaded, so an empty value leaves the layout's default
        // image.
        SharedPreferencesUtil.get("avatar", "")?.let {
            if (!TextUtils.isEmpty(it)) {
                ImageManager.loadCircleImage(it, ivAvatar)
            }
        }
        tvName.text = SharedPreferencesUtil.get("nickname", "")
    }

    private fun bindPhone(force: Int) {
        getApi().bindPhone(phone, authCode)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext, "提交中..."))
            .subscribe({
                myToast("绑定成功")
                SharedPreferencesUtil.put("key_mobile", phone)
                setResult(Activity.RESULT_OK)
                finish()

            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }

    /**
     * Phone is checked and stored first, then the trimmed code; an empty field shows its own hint
     * as a toast and returns false.
     */
    override fun inputCheck(): Boolean {
        if (!inputCheckPhone()) {
            return false
        }
        authCode = etAuthCode.text.toString().trim()
        if (authCode.isEmpty()) {
            myToast(etAuthCode.hint)
            return false
        }
        return true
    }

    private fun inputCheckPhone(): Boolean {
        phone = etPhone.text.toString().trim()
        if (phone.isEmpty()) {
            myToast(etPhone.hint)
            return false
        }
        return true
    }

    /**
     * Any value of 0 or less enables the button with the retry label; 60 disables it and shows the
     * 60-second countdown text.
     */
    private fun setSendAuthCodeText(second: Int) {
        tvSendAuthCode.isEnabled = second <= 0
        tvSendAuthCode.text = if (tvSendAuthCode.isEnabled) "重新获取" else "${second}秒后重新获取"
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_login_bind_phone
    }

    /**
     * The class is inner so it can reach mContext and setSendAuthCodeText of the enclosing
     * Activity.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimerUtil(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // Once the Activity is finishing, the timer cancels itself instead of touching views
            // that are going away.
            if (!mContext.isFinishing) {
                setSendAuthCodeText(0)
            } else {
                cancel()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            if (!mContext.isFinishing) {
                // Integer division rounds down, so 59999 ms left shows 59 and 999 ms shows 0.
                setSendAuthCodeText((millisUntilFinished / 1000).toInt())
            } else {
                cancel()
            }
        }
    }
}
