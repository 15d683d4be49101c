/*
 * Shows a non-cancelable, undimmed waiting dialog whose message can be changed through setMsg,
 * which returns the dialog for chaining.
 */
package module.common.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.selvenor.petalarm.R

import module.widget.dialog.DialogWrapper

/**
 * Description:提供一个默认样式的等待弹框
 */
class LoadingDialog(context: Context) : DialogWrapper(context) {

    lateinit var tvMsg: TextView

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        tvMsg = root.findViewById(R.id.msg)

        this.width(0f).cancelable(false)
            .contentView(root)
            .dimAmount(0f)
    }

    fun setMsg(msg: String?): LoadingDialog {
        // A null message leaves in place the text from the layout or from an earlier call.
        msg?.let {
            tvMsg.text = it
        }
        return this
    }
}
