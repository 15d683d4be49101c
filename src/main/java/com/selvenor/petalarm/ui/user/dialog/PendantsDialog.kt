/*
 * Previews a decoration item over the user's avatar, then either applies it or sends the user to
 * VipActivity. The constructor inflates the layout and uses type to decide whether the
 * avatar-with-pendant group or the large image is visible. The caller passes the image URL and
 * item id through setUrl and setId, then calls updateUI to load the images. Tapping the action
 * button dismisses the dialog and, for VIP users, calls one of three save endpoints. A successful
 * save posts a user-info-change event.
 */
package com.selvenor.petalarm.ui.user.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.vip.VipActivity

import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.SharedPreferencesUtil
import module.util.image.ImageManager
import module.widget.dialog.DialogWrapper

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Only type values 1, 2 and 3 are handled. Any other value keeps the layout's default visibility
 * and label, and setPendants then sends no request.
 */
class PendantsDialog(val context: Context,val type: Int) : DialogWrapper(context) {
    private var pendantUrl:String ?= null
    private var id:String?=null
    private var ivPendant: ImageView? = null
    private var ivHeader: ImageView? = null
    private var ivBacks: ImageView? = null
    private var tvOpenVip:TextView?=null
    /**
     * Read once from shared preferences with a default of false. A later change to the stored flag
     * is seen only through upDateVip.
     */
    private var isVip = SharedPreferencesUtil["vip",false] as Boolean

    init {
        val inflate = View.inflate(context,
                R.layout.dialog_to_open_vip, null)
        // Binding connects the @OnClick handler below to btnClose and tv_open_vip in this inflated
        // view.
        ButterKnife.bind(this, inflate)
        contentView(inflate)
                .width(0.65f)
        ivPendant = inflate.findViewById<ImageView>(R.id.ivPendants)
        ivHeader = inflate.findViewById<ImageView>(R.id.ivHeader)
        ivBacks = inflate.findViewById<ImageView>(R.id.ivBacks)
        tvOpenVip = inflate.findViewById<TextView>(R.id.tv_open_vip)

        val rlBg=inflate.findViewById<RelativeLayout>(R.id.rl_bg)
        val tvTypePendants = inflate.findViewById<TextView>(R.id.tv_type_pendants)
        // The button label depends on the VIP flag. upDateVip repeats this logic so the label
        // stays in line with the flag.
        if (isVip){
            tvOpenVip?.text = "立即使用"
        }else{
            tvOpenVip?.text = "开通萌宠会员"
        }

        // 1: avatar pendant, 2: card, 3: background image
        when(type){
            // Type 1 shows the avatar layout and removes ivBacks. Types 2 and 3 show ivBacks and
            // make rl_bg INVISIBLE, so it still takes up its space.
            1->{
                ivBacks?.visibility= View.GONE
                rlBg.visibility=View.VISIBLE
                tvTypePendants.text="头像挂件"
            }
            2->{
                ivBacks?.visibility=View.VISIBLE
                rlBg.visibility=View.INVISIBLE
                tvTypePendants.text="卡片"
            }
            3->{
                ivBacks?.visibility=View.VISIBLE
                rlBg.visibility=View.INVISIBLE
                tvTypePendants.text="背景图片"
            }
        }


    }
    fun setUrl(pendantUrl:String){
        this.pendantUrl=pendantUrl
    }
    fun setId(id:String){
        this.id=id
    }
    /**
     * Call this after setUrl. The same URL is loaded into both ivPendant and ivBacks, and the
     * visibility set in init decides which one the user sees. The avatar comes from the "avatar"
     * preference, which defaults to an empty string.
     */
    fun updateUI(){
        ImageManager.loadCircleImage(SharedPreferencesUtil.get("avatar",""),ivHeader)
        ImageManager.load(pendantUrl,ivPendant)
        ImageManager.loadRadius(pendantUrl,ivBacks,10)
    }

    @OnClick(R.id.btnClose, R.id.tv_open_vip)
    fun onClick(view:View){
        when(view.id){
            R.id.btnClose->{
                dismiss()
            }
            // The dialog is dismissed first. Any request started by open() keeps running after
            // that.
            R.id.tv_open_vip->{
                dismiss()
                open()
            }
        }
    }

    private fun open(){
        if (isVip){
            // If setId was never called, id is null and tapping does nothing.
            id?.let { setPendants(it) }
        }else{
            context.startActivity<VipActivity>()
        }
    }

    /**
     * All three branches handle the result the same way and differ only in the endpoint. doFinally
     * dismisses the dialog after either success or error. On success, the string event tells
     * subscribers to reload user info.
     */
    private fun setPendants(id:String){
        when(type){
            1->{
                getApi().savePendants(id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .doFinally { dismiss() }
                        .subscribe({
                            "设置成功".myToast()
                            EventBus.getDefault().post("event_bus_user_info_change")
                        },{error ->
                            error.printStackTrace()
                            error.message?.myToast()
                            dismiss()
                        })
            }
            2->{
                getApi().saveCards(id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .doFinally { dismiss() }
                        .subscribe({
                            "设置成功".myToast()
                            EventBus.getDefault().post("event_bus_user_info_change")
                        },{error ->
                            error.printStackTrace()
                            error.message?.myToast()
                            dismiss()
                        })
            }
            3->{
                getApi().saveBacks(id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .doFinally { dismiss() }
                        .subscribe({
                            "设置成功".myToast()
                            EventBus.getDefault().post("event_bus_user_info_change")
                        },{error ->
                            error.printStackTrace()
                            error.message?.myToast()
                            dismiss()
                        })
            }
        }
    }

    /**
     * This updates the flag that open() checks, so later taps use the new VIP state.
     */
    fun upDateVip(isVip: Boolean) {
        this.isVip=isVip
        if (this.isVip){
            tvOpenVip?.text = "立即使用"
        }else{
            tvOpenVip?.text = "开通萌宠会员"
        }
    }
}
