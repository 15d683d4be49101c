/*
 * Bottom-sheet menu for hiding either one post or its author. A tap on an option calls the
 * `shield` API, with type 1 plus the post id or type 2 plus the author id. On success it shows a
 * toast, posts a string event on the default EventBus made of a fixed prefix plus the same id, and
 * dismisses. On failure the dialog stays open and the error message, if any, is toasted.
 */
package com.selvenor.petalarm.widget.dialog

import android.content.Context
import android.view.Gravity
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selvenor.petalarm.R
import module.bean.PostBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.dialog.DialogWrapper
import org.greenrobot.eventbus.EventBus

open class ShieldListDialog(val context: Context, val postBean: PostBean) : DialogWrapper(context) {
    @BindView(R.id.llShieldUnInterest)
    lateinit var llShieldUnInterest: android.widget.LinearLayout
    @BindView(R.id.llShieldPeople)
    lateinit var llShieldPeople: android.widget.LinearLayout
    @BindView(R.id.tvShieldPeople)
    lateinit var tvShieldPeople: android.widget.TextView
    private var listener: android.content.DialogInterface.OnClickListener? = null

    init {
        val rootView = android.view.LayoutInflater.from(context).inflate(R.layout.dialog_shield_list, null)
        ButterKnife.bind(this, rootView)
        contentView(rootView).width(1f).height(0f).gravity(Gravity.BOTTOM).animations(R.style.dialog_anim_bottom)

        // The nickname appears only when `user_info` is non-null and the nickname is non-empty;
        // otherwise the generic label is used.
        if (this.postBean?.user_info != null && this.postBean.user_info.nickname.isNotEmpty()) {
            tvShieldPeople.text = "不看此博主:${this.postBean.user_info.nickname}"
        } else {
            tvShieldPeople.text = "不看此博主"
        }
    }

    @OnClick(R.id.llShieldUnInterest, R.id.llShieldPeople)
    fun onClick(view: android.view.View) {
        when (view.id) {
            // The post option always sends the post's `info.id`; the author option does nothing
            // when `user_info` is null.
            R.id.llShieldUnInterest -> shieldPost(1, postBean.info.id)
            R.id.llShieldPeople -> postBean.user_info?.let { shieldPost(2, it.id) }
            else -> {
            }
        }
    }

    /**
     * Returns the same dialog so the call can be chained after construction.
     */
    fun setOnItemClickListener(l: android.content.DialogInterface.OnClickListener): ShieldListDialog {
        this.listener = l
        return this
    }

    private fun shieldPost(type: Int, id :Int) {
        // The request passes through `ioScheduler`, `ErrorTransformer` and `rxDialog(context)` in
        // that order before subscribing.
        getApi().shield(type, id).compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(context))
                .subscribe({
                    when (type) {
                        1 -> {
                            myToast("已屏蔽此帖子")
                            // The event is a prefix plus the id, e.g. post id 42 gives
                            // `"event_bus_shield_interest42"`, so subscribers must match the whole
                            // string.
                            EventBus.getDefault().post("event_bus_shield_interest" + postBean.info.id)
                        }
                        2 -> {
                            myToast("已屏蔽此博主")
                            // Uses the same `user_info.id` that `onClick` sent to the server,
                            // which is non-null because type 2 is only requested when `user_info`
                            // exists.
                            EventBus.getDefault().post("event_bus_shield_people" + postBean.user_info.id)
                        }
                    }
                    // Dismissal happens only on success; the error branch leaves the dialog open
                    // so the user can retry.
                    dismiss()
                }) { e ->
                    e.printStackTrace()

                    e.message?.let { myToast(it) }
                }
    }
}
