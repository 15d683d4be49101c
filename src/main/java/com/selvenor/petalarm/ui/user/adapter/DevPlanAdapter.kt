/*
 * Binds a list of development-plan levels and lets the user claim each level's reward from its
 * row. Each row shows title and icon images, one or two description lines, and a claim button
 * whose image follows the item's hasReceived flag. Tapping an unclaimed button sends
 * getUserReceivedByType through the ioScheduler, ErrorTransformer and rxDialog transformers. On
 * success the item and the row are marked claimed and a shared ReceivedSuccessDialog is shown. On
 * failure the error message is shown as a toast.
 */
package com.selvenor.petalarm.ui.user.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.daily_record.view.picker.LogUtils
import com.selvenor.petalarm.ui.user.ReceivedSuccessDialog

import module.base.BaseAdapter
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi

class DevPlanAdapter(private val context: Context) : BaseAdapter<DevPlanAdapter.Item>(R.layout.item_dev_plan_list) {

    /**
     * Created on the first successful claim and reused after that; setDes repoints it at whichever
     * item was just claimed.
     */
    private var successDialog: ReceivedSuccessDialog? = null
    override fun convert(helper: BaseViewHolder?, item: Item?) {
        // imageTitleRes is a non-null Int, so the level-5 fallbacks apply only when item itself is
        // null.
        helper?.setImageResource(R.id.iv_title_lv, item?.imageTitleRes ?: R.drawable.bg_dev_plan_lv_5)
        helper?.setImageResource(R.id.iv_icon_lv, item?.imageIconRes ?: R.drawable.icon_dev_plan_lv5)
        helper?.setText(R.id.tv_lv_des_1, item?.des1)
        helper?.setText(R.id.tv_lv_des_2, item?.des2)
        // isEmpty is true for both null and "", so either hides the second line; the VISIBLE
        // branch is needed because a recycled holder may still carry GONE from an earlier row.
        if (TextUtils.isEmpty(item?.des2)) {
            helper?.getView<TextView>(R.id.tv_lv_des_2)?.visibility = View.GONE
        } else {
            helper?.getView<TextView>(R.id.tv_lv_des_2)?.visibility = View.VISIBLE
        }
        // A claimed row gets a null listener so that a recycled holder cannot keep an earlier
        // row's claim handler.
        if (item?.hasReceived!!) {
            helper?.setImageResource(R.id.iv_action_get, R.drawable.icon_has_received)
            helper?.getView<View>(R.id.iv_action_get)?.setOnClickListener(null)
        } else {
            helper?.setImageResource(R.id.iv_action_get, R.drawable.icon_has_not_received)
            helper?.setOnClickListener(R.id.iv_action_get) {
                try {
                    // Row i claims reward type i + 1, the type UserDevActivity matches it by.
                    getApi().getUserReceivedByType(data.indexOf(item) + 1)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(context))
                        .subscribe({
                            // Setting the flag on the item makes later rebinds draw the row as
                            // claimed, while the next two lines update the row already on screen.
                            item?.hasReceived = true
                            helper?.setImageResource(R.id.iv_action_get, R.drawable.icon_has_received)
                            helper?.getView<View>(R.id.iv_action_get)?.setOnClickListener(null)
                            if (successDialog == null) {
                                successDialog = ReceivedSuccessDialog(context)
                            }
                            successDialog?.setDes(item)
                            successDialog?.show()
                        }, {
                            it.printStackTrace()
                            it.message?.myToast()
                        })
                } catch (e: Exception) {
                    // Only exceptions thrown while building or subscribing the request land here;
                    // request errors reach the toast handler above.
                    LogUtils.error(e.message)
                }
            }
        }
    }

    /**
     * Constructor arguments are copied into mutable fields, and hasReceived starts false, so every
     * new item is drawn as unclaimed until set.
     */
    class Item(imageTitleRes: Int, imageIconRes: Int, des1: String?, des2: String?) {
        var id = 0
        var imageTitleRes = 0
        var imageIconRes = 0
        var hasReceived = false
        var des1: String? = null
        var des2: String? = null

        init {
            this.imageTitleRes = imageTitleRes
            this.imageIconRes = imageIconRes
            this.des1 = des1
            this.des2 = des2
        }
    }
}
