/*
 * Changes the account's bound phone number in two steps: the user enters the old and new numbers
 * and requests a verification code, then enters the code and saves. A successful code request
 * hides the phone panel, shows the code panel and Save button, and starts a 60-second countdown on
 * the resend label. Save sends old number, new number and code together, then logs the user out on
 * success. The stored numbers are set when the code is requested, and Save only reads them
 * afterwards.
 */
package com.selvenor.petalarm.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.selvenor.petalarm.R
import module.base.App
import module.base.BaseActivity
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.CountDownTimerUtil

/**
 * 修改绑定手机号码
 */
@SuppressLint("CheckResult")
class ChangePhoneActivity : BaseActivity() {


    @BindView(R.id.etOldPhone)
    lateinit var etOldPhone: EditText
    @BindView(R.id.etNewPhone)
    lateinit var etNewPhone: EditText
    @BindView(R.id.etAuthCode)
    lateinit var etAuthCode: EditText
    @BindView(R.id.llPhone)
    lateinit var llPhone: LinearLayout
    @BindView(R.id.llAuthCode)
    lateinit var llAuthCode: LinearLayout
    @BindView(R.id.tvSendAuthCode)
    lateinit var tvSendAuthCode: TextView
    @BindView(R.id.btnNext)
    lateinit var btnNext: TextView
    @BindView(R.id.btnSave)
    lateinit var btnSave: TextView

    /**
     * Created again on each successful code request; its ticks rewrite the resend label until it
     * reaches zero.
     */
    private var timeCount: TimeCount? = null

    /**
     * Set by inputCheckPhoneno. Save can read it safely only because btnSave becomes visible after
     * a code request that passed that check.
     */
    private lateinit var oldPhoneno: String
    private lateinit var newPhoneno: String
    private lateinit var authCode: String

    override fun getContentViewId(): Int {
        return R.layout.activity_change_phone
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("修改绑定手机")
    }


    private fun uploadEnd() {
        dismissProgressDialog()
    }


    /**
     * The three clicks share one handler. Save goes down one branch, and both code-request views
     * go down the other.
     */
    @OnClick(R.id.btnSave, R.id.tvSendAuthCode, R.id.btnNext)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnSave -> {
                if (!inputCheckAuthorCode()) return
                getApi()
                    .editMobile(oldPhoneno, newPhoneno, authCode)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(
                        rxDialog(
                            mContext,
                            "获取中..."
                        )
                    )
                    .subscribe({ mMui: Any? ->
                        myToast("修改成功，请用新手机号登入")
                        // The user is logged out right after the change, so the next sign-in uses
                        // the new number.
                        App.get().logout(mContext)
                    }) { throwable: Throwable ->
                        throwable.printStackTrace()
                        throwable.message?.let { myToast(it) }
                    }
            }
            // btnNext starts the flow, and tvSendAuthCode resends. Both run the same validation
            // and request.
            R.id.tvSendAuthCode, R.id.btnNext -> {
                if (!inputCheckPhoneno()) return
                getApi()
                    .editMobileVerification(oldPhoneno, newPhoneno)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(
                        rxDialog(
                            mContext,
                            "获取中..."
                        )
                    )
                    .subscribe(
                        { mMui: Any? ->
                            myToast("验证码已发送")
                            setAuthCodeUi()
                            // Disables the resend label at once, before the timer's first tick
                            // arrives.
                            setSendAuthCodeText(60)
                            // A 60000 ms span with 1000 ms ticks gives one label update per
                            // second.
                            timeCount = TimeCount(60 * 1000.toLong(), 1000.toLong())
                            timeCount?.let {
                                it.start()
                            }
                            etAuthCode.requestFocus()
                        }
                    ) { throwable: Throwable ->
                        throwable.printStackTrace()
                        throwable.message?.let { myToast(it) }
                    }

            }
        }
    }

    /**
     * Moves the screen from the phone-entry step to the code-entry step. Both step panels and both
     * buttons are toggled together, so only one action is ever offered.
     */
    private fun setAuthCodeUi() {
        llPhone.visibility = View.GONE
        llAuthCode.visibility = View.VISIBLE
        btnNext.visibility = View.GONE
        btnSave.visibility = View.VISIBLE
    }


    /**
     * Values are trimmed before checking. An empty field shows that field's hint as the toast
     * message.
     */
    private fun inputCheckPhoneno(): Boolean {
        oldPhoneno = etOldPhone.text.toString().trim()
        if (oldPhoneno.isEmpty()) {
            myToast(etOldPhone.hint )
            return false
        }
        newPhoneno = etNewPhone.text.toString().trim()
        if (newPhoneno.isEmpty()) {
            myToast(etNewPhone.hint)
            return false
        }
        return true
    }


    private fun inputCheckAuthorCode(): Boolean {
        authCode = etAuthCode.text.toString().trim()
        if (authCode.isEmpty()) {
            myToast(etAuthCode.hint)
            return false
        }
        return true
    }


    /**
     * An inner class, so its callbacks can check the activity's isFinishing and update its views.
     */
    inner class TimeCount(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimerUtil(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // Once the activity is finishing, the timer cancels itself instead of touching views.
            if (!isFinishing) {
                setSendAuthCodeText(0)
            } else {
                cancel()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            if (!isFinishing) {
                // Integer division truncates, so 59500 ms left shows as 59 seconds.
                val seconds = millisUntilFinished / 1000
                setSendAuthCodeText(seconds.toInt())
            } else {
                cancel()
            }
        }
    }

    private fun setSendAuthCodeText(second: Int) {
        // 42 gives a disabled label reading "42秒后重新获取". 0 enables it and shows "重新获取".
        tvSendAuthCode.isEnabled = second <= 0
        tvSendAuthCode.text =
            if (tvSendAuthCode.isEnabled) "重新获取" else "${second}秒后重新获取"

    }

}
