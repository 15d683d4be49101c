/*
 * Bottom dialog where the user writes comment text and can attach one image or video. The init
 * block inflates and binds the layout and shows the keyboard 500 ms after the dialog appears.
 * Tapping the image hands the current attachment to inputImageCallback, and the caller is expected
 * to return a choice through setImage. Delete clears that same attachment object in place. Submit
 * runs inputCheck and then passes the trimmed text and the attachment to okCallback, and the
 * dialog does not dismiss itself.
 */
package com.selvenor.petalarm.ui.social.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.bean.ResourcesBean
import module.ext.myToast
import module.util.image.ImageManager
import module.widget.dialog.DialogWrapper

/**
 * 文字+图片评论内容输入框
 */
class InputTextImageDialog(context: Activity) : DialogWrapper(context) {

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView
    @BindView(R.id.etInput)
    lateinit var etInput: EditText
    @BindView(R.id.ivImage)
    lateinit var ivImage: ImageView
    @BindView(R.id.ivVideoPlay)
    lateinit var ivVideoPlay: ImageView
    @BindView(R.id.btnDelete)
    lateinit var btnDelete: View

    /**
     * Time of the last submit that got past the debounce, in epoch milliseconds.
     */
    private var clickTime: Long = 0
    private var input = ""
    /**
     * Starts as an empty bean; setImage replaces the reference, and delete mutates whatever object
     * it holds.
     */
    private var data: ResourcesBean = ResourcesBean()

    /**
     * 当前选择的图片文件回调
     */
    var inputImageCallback: ((ResourcesBean) -> Unit)? = null

    /**
     * 点击确定返回文字与当前图片文件
     */
    var okCallback: ((String, ResourcesBean) -> Unit)? = null

    init {
        val view = View.inflate(context, R.layout.dialog_input_text_image, null)
        ButterKnife.bind(this, view)

        contentView(view).width(1f).gravity(Gravity.BOTTOM).animations(R.style.dialog_anim_bottom)
        onShowListener {//打开键盘
            // The delay gives the dialog window time to show before focus and the keyboard are
            // requested.
            Handler().postDelayed({ showSoftInputFromWindow(context, etInput) }, 500)
        }
    }

    @OnClick(R.id.btnClose, R.id.btnSubmit, R.id.btnDelete, R.id.ivImage)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnClose -> dismiss()
            R.id.btnSubmit -> {
                if (!inputCheck()) return

                // Closing after submit is left to okCallback.
                okCallback?.invoke(input, data)

            }
            R.id.btnDelete -> {
                // This mutates the object the caller passed to setImage, so the caller's reference
                // also ends up with type 0 and empty paths.
                data.type = 0
                data.image = ""
                data.video = ""
                ivImage.setImageResource(R.drawable.ic_add_image)
                ivVideoPlay.visibility = View.GONE
                btnDelete.visibility = View.GONE
            }
            R.id.ivImage -> inputImageCallback?.invoke(data)
        }
    }

    /**
     * 设置图片文件用于显示
     */
    fun setImage(data: ResourcesBean) {
        ImageManager.load(data.image, ivImage)
        // Only type 1 hides the play icon; every other type shows it.
        ivVideoPlay.visibility = if (data.type == 1) View.GONE else View.VISIBLE
        this.data = data
        btnDelete.visibility = View.VISIBLE
    }

    private fun inputCheck(): Boolean {
        // 防连续点击
        if (System.currentTimeMillis() - clickTime < 2000) {
            // A second press within 2000 ms is ignored with no message.
            return false
        }
        // The timestamp is set before the text check, so an empty attempt also starts the window;
        // e.g. an empty press at 0 ms makes a valid press at 1500 ms be ignored.
        clickTime = System.currentTimeMillis()
        // Trimming means whitespace-only text counts as empty.
        input = etInput.text.toString().trim()
        if (TextUtils.isEmpty(input)) {
            myToast("请输入评论")
            return false
        }
        return true
    }

    private fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        // The field is made focusable first so requestFocus can succeed.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }
}
