/*
 * Shows a two-button confirmation dialog whose title image, prompt and button labels are picked by
 * a numeric type. Callers set onItemClick and call setType; setType stores the type and fills the
 * views. Each button press then reports that same type back with a code for the button.
 */
package com.selvenor.petalarm.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selvenor.petalarm.R
import module.widget.dialog.DialogWrapper

@SuppressLint("ViewConstructor")
class BreedPetDialog(context: Context) : DialogWrapper(context) {

    /**
     * Starts at 1, but the views are only filled in by setType, so before that call they show the
     * layout's own content.
     */
    private var mType = 1

    @BindView(R.id.ivTitle)
    lateinit var ivTitle: ImageView

    @BindView(R.id.tvContent)
    lateinit var tvContent: TextView

    @BindView(R.id.btnCommit)
    lateinit var btnCommit: TextView

    @BindView(R.id.btnCancel)
    lateinit var btnCancel: TextView

    /**
     * Receives the current type, then 1 for the commit button or 2 for the cancel button; neither
     * of these dismisses the dialog, only the close button does.
     */
    var onItemClick: ((type: Int, click: Int) -> Unit)? = null

    init {
        val view = View.inflate(context, R.layout.dialog_breed_pet, null)
        ButterKnife.bind(this, view)

        contentView(view).width(0.78f).canceledOnTouchOutside(false)
    }

    @OnClick(R.id.btnClose, R.id.btnCancel, R.id.btnCommit)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnClose -> {
                dismiss()
            }

            R.id.btnCommit -> {
                onItemClick?.invoke(mType, 1)
            }

            R.id.btnCancel -> {
                onItemClick?.invoke(mType, 2)
            }
        }
    }

    fun setType(type: Int) {
        mType = type
        upDataUI()
    }

    @SuppressLint("SetTextI18n")
    private fun upDataUI() {
        // Only types 1 and 2 change the views; any other value leaves them as they were, yet it is
        // still stored and passed to onItemClick.
        when (mType) {
            1 -> {
                ivTitle.setImageResource(R.drawable.ic_dialog_breed_examine)
                tvContent.text = "铲屎官日常温馨提示\n您的爱宠可以去医院检查怀孕了哟~"
                btnCommit.text = "确认怀孕"
                btnCancel.text = "怀孕失败"
            }
            2 -> {
                ivTitle.setImageResource(R.drawable.ic_breed_title_isbirty)
                tvContent.text = "铲屎官日常温馨提示\n爱宠是否安全生产"
                btnCommit.text = "安全生产"
                btnCancel.text = "生产失败"
            }
        }
    }
}
