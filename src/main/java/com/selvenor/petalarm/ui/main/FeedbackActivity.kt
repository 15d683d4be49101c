/*
 * Collects feedback text plus optional email and mobile number and submits them. A counter below
 * the text box shows how many characters are left. Content must not be empty after trimming, and
 * the activity closes once submission succeeds.
 */
package com.selvenor.petalarm.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import butterknife.OnClick
import com.selvenor.petalarm.R
import module.base.BaseActivity
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.listener.SimpleTextChangedListener

/**
 * 意见反馈
 */
@SuppressLint("CheckResult")
class FeedbackActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_mine_feedback
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("意见反馈")
        // Recomputes the counter after every edit, whether the user types, pastes or deletes.
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : SimpleTextChangedListener() {

            override fun afterTextChanged(s: Editable) {
                setCount()
            }
        })
        // Limits the content to maxContentCount characters, so the counter cannot drop below zero
        // through input.
        findViewById<EditText>(R.id.etContent).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxContentCount))
        // Called once at setup so the counter shows the full 300 before any typing.
        setCount()
    }

    @OnClick(R.id.btnCommit)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnCommit -> {
                commit()
            }
        }
    }

    /**
     * Used in initData even though it is declared later; property initializers run at
     * construction, before initData.
     */
    private val maxContentCount = 300

    private fun commit() {
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            myToast("请输入您的问题或建议")
            return
        }
        // Email and mobile are sent as entered, even when empty; only the content is required.
        val email = findViewById<EditText>(R.id.etEmail).text.toString().trim()
        val mobile = findViewById<EditText>(R.id.etMobile).text.toString().trim()
        getApi()
            .feedback(content, email, mobile)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext, "提交中..."))
            .subscribe(
                { mmui: Any? ->
                    myToast("提交成功")
                    finish()
                }
            ) { throwable: Throwable ->
                throwable.printStackTrace()
                throwable.message?.let { myToast(it) }
            }
    }

    /**
     * The count uses the untrimmed length, so spaces count. With 120 characters typed, it shows
     * 300 − 120 = 180.
     */
    private fun setCount() {
        findViewById<TextView>(R.id.tvContentCount).text =
            "还可以输入" + (maxContentCount - findViewById<EditText>(R.id.etContent).text.toString().length) + "个字"
    }

}
