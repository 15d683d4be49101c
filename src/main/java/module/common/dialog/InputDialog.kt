/*
 * Shows a dialog that is 80% of the window wide and is not closed by touches outside it, with a
 * title, a text field and cancel/ok buttons. The views are bound in init, so the setters can be
 * called right after construction. Both buttons report to one listener, told apart by the
 * which-argument: 0 for cancel and 1 for ok. The listener reads the text through getInput. onClick
 * itself never dismisses the dialog.
 */
package module.common.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.util.InputUtil
import module.widget.dialog.DialogWrapper

/**
 * Description:提供一个输入框的提示弹框
 */
class InputDialog(val context: Context) : DialogWrapper(context) {

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView

    @BindView(R.id.etInput)
    lateinit var etInput: EditText

    @BindView(R.id.btnCancel)
    lateinit var btnCancel: TextView

    @BindView(R.id.btnOk)
    lateinit var btnOk: TextView

    var listener: DialogInterface.OnClickListener? = null

    init {
        val root = LayoutInflater.from(this.context).inflate(R.layout.dialog_input, null)
        ButterKnife.bind(this, root)

        this.contentView(root)
            .width(0.8f)
            .canceledOnTouchOutside(false)
    }

    @OnClick(R.id.btnCancel, R.id.btnOk, R.id.btnClear)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnCancel -> {
                listener?.onClick(raw as DialogInterface, 0)
            }
            R.id.btnOk -> {
                listener?.onClick(raw as DialogInterface, 1)
            }
            R.id.btnClear -> {
                // Only empties the field and does not notify the listener.
                etInput.setText(null)
            }
        }
    }

    fun setTitle(title: CharSequence) {
        tvTitle.text = title
    }

    fun setInputHint(hint: String) {
        etInput.hint = hint
    }

    fun getInput() = etInput.text.toString()

    fun setInput(input: String) {
        etInput.setText(input)
        // Selects the whole new text so that typing replaces it, then opens the soft keyboard on
        // the field.
        etInput.setSelection(0, input.length)
        InputUtil.showInputManager(context, etInput)
    }

    fun setButtonText(btnCancelText: CharSequence, btnOkText: CharSequence) {
        btnCancel.text = btnCancelText
        btnOk.text = btnOkText
    }

    fun setOnClickListener(l: DialogInterface.OnClickListener) {
        this.listener = l
    }
}
