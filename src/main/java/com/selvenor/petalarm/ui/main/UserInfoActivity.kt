/*
 * Shows and edits the user's profile. It loads the avatar, nickname, masked phone number and
 * WeChat/QQ binding state from the server. From here the user can pick a new avatar, bind a
 * third-party account through ShareSDK, or open the phone bind or change screen. Submitting first
 * uploads the avatar through UploadFileManager, then sends the first returned value together with
 * the nickname and a stored push flag to the edit endpoint. The avatar, name and bind fields are
 * shared by the load callback, the click handler, the image-picker callback and the
 * activity-result callback.
 */
package com.selvenor.petalarm.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import butterknife.OnClick
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.login.BindPhoneActivity
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_user_info.*
import module.base.BaseActivity
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.showChooseImageDialog
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.SharedPreferencesUtil
import module.util.image.ImageManager
import org.jetbrains.anko.startActivityForResult

class UserInfoActivity : BaseActivity() {

    /**
     * Holds either the server avatar URL or a local path picked in onImageSelected. Submit passes
     * it to the upload in both cases.
     */
    private var avatar = ""
    private var name = ""
    /**
     * The bind flags come from the server load and are set after a successful thirdBind. While a
     * flag is true, clicking its row does nothing.
     */
    private var isWxBind = false
    private var isQqBind = false

    override fun getContentViewId(): Int {
        return R.layout.activity_user_info
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("个人信息")
        getData()
    }

    override fun getData() {
        getApi().userInfo()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({ data ->
                avatar = data.avatar ?: avatar
                // When the server returns a null avatar, the previous value is kept, so an empty
                // string here means no avatar is known yet.
                if (!TextUtils.isEmpty(avatar)) {
                    ImageManager.loadCircleImage(avatar, ivAvatar)
                }
                etName.setText(data.nickname)
                tvWx.text = data.third_band.wx.nickname
                tvQq.text = data.third_band.qq.nickname
                // Masking needs at least 11 characters because of substring(7, 11). For example,
                // 13812345678 becomes 138****5678. Shorter numbers leave tvMobile unchanged, so
                // the phone row still opens the bind screen.
                if (!TextUtils.isEmpty(data.mobile) && data.mobile.length > 10) {
                    val mobile = data.mobile.substring(0, 3) + "****" + data.mobile.substring(7, 11)
                    tvMobile.text = mobile
                }
                isWxBind = data.third_band?.wx?.is_band == 1
                isQqBind = data.third_band?.qq?.is_band == 1
            }, { errorMsg ->
                errorMsg.printStackTrace()
                errorMsg.message?.myToast()
            })
    }

    override fun inputCheck(): Boolean {
        if (TextUtils.isEmpty(avatar)) {
            "请选择头像".myToast()
            return false

        }

        // The trimmed nickname is stored in the field that commit reads, so inputCheck must run
        // before the upload starts.
        name = etName.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            "请输入昵称".myToast()
            return false
        }

        return true
    }

    @OnClick(
        R.id.llAvatar,
        R.id.llWx,
        R.id.llQq,
        R.id.llMobile,
        R.id.btnSubmit
    )
    fun onClick(v: View) {
        when (v.id) {
            // Both choices feed onImageSelected. Gallery selection is limited to one image.
            R.id.llAvatar -> {
                showChooseImageDialog(
                    mContext,
                    { selectImageCamera() },
                    { selectImageGallery(1) }
                )
            }
            R.id.llWx -> {
                if (isWxBind) return
                val wechat: Platform = ShareSDK.getPlatform(Wechat.NAME)
                authorizeLogin(wechat)
            }
            R.id.llQq -> {
                if (isQqBind) return
                val qq: Platform = ShareSDK.getPlatform(QQ.NAME)
                authorizeLogin(qq)
            }
            R.id.llMobile -> {
                // An empty phone label means no number is bound yet. That opens BindPhoneActivity
                // with request 30, and otherwise ChangePhoneActivity with request 40. The codes
                // must match the branches in onActivityResult.
                if (TextUtils.isEmpty(tvMobile.text.toString())) {
                    startActivityForResult<BindPhoneActivity>(30)
                } else {
                    startActivityForResult<ChangePhoneActivity>(40)
                }
            }
            R.id.btnSubmit -> {
                if (!inputCheck()) return

                showProgressDialog("数据提交中...")
                // The list holds one entry, so commit takes the first result. The second callback
                // only closes the progress dialog opened above.
                UploadFileManager.get().upload(
                    mutableListOf(avatar),
                    {
                        commit(it)
                    },
                    {
                        uploadEnd()
                    })
            }
        }
    }

    private fun commit(images: List<String>) {
        // Stored under "key_push" with a default of true, and sent to the server as 1 or 0.
        val wifiAuto = SharedPreferencesUtil.get<Boolean>("key_push", true)
        // doFinally closes the progress dialog whether the edit succeeds or fails.
        getApi().userInfoEdit(images[0], name, if(wifiAuto) 1 else 0)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally(::uploadEnd)
            .subscribe({ data ->
                "提交成功".myToast()
                // Returning RESULT_OK lets the caller know the profile may have changed.
                setResult(Activity.RESULT_OK)
                finish()
            }, { errorMsg ->
                errorMsg.printStackTrace()
                errorMsg.message?.myToast()
            })
    }

    private fun uploadEnd() {
        dismissProgressDialog()
    }

    override fun onImageSelected(paths: MutableList<String>, list: MutableList<LocalMedia>) {
        super.onImageSelected(paths, list)
        // Only the first selected path is used. It replaces avatar until the next submit uploads
        // it.
        avatar = paths[0]
        ImageManager.loadCircleImage(avatar, ivAvatar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                30 -> {
                    // The number saved by the bind screen is shown as stored, without the masking
                    // that getData applies.
                    tvMobile.text = SharedPreferencesUtil.get<String>("key_mobile", "") ?: ""
                }
                40 -> {
                    // After a phone change, the whole profile is reloaded from the server.
                    getData()
                }
            }
        }
    }

    override fun onBackPressedSupport() {
        // Back always reports RESULT_OK, even if nothing was submitted.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 授权
     *
     * @param platform Platform
     */
    private fun authorizeLogin(platform: Platform) {
        // A still-valid authorization is removed first so that the user is asked to authorize
        // again.
        if (platform.isAuthValid) {
            Logger.d("已完成授权")
            platform.removeAccount(true)
        } else {
            Logger.d("未完成授权")
        }

        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(
                platform: Platform,
                i: Int,
                hashMap: HashMap<String, Any>
            ) {
                // The bind request is posted to the UI thread because thirdLogin shows a dialog
                // and updates views. Platforms other than WeChat and QQ are ignored.
                runOnUiThread(Runnable {
                    if (platform.name.equals(Wechat.NAME)) {
                        thirdLogin(platform, "wx")
                    } else if (platform.name.equals(QQ.NAME)) {
                        thirdLogin(platform, "qq")
                    }
                })
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                Logger.d(throwable.toString())
                dismissProgressDialog()
            }

            override fun onCancel(platform: Platform, i: Int) {
                Logger.d("onCancel" + platform.name)
                dismissProgressDialog()
            }

        }

        platform.SSOSetting(false)
        ShareSDK.setActivity(mContext)
        // This starts the authorization. The outcome arrives through the listener set above.
        platform.showUser(null)
    }

    private fun thirdLogin(platform: Platform, source: String) {
        // platform.db holds the user data filled in by the completed authorization.
        val id = platform.db.userId
        val name = platform.db.userName
        // An empty or missing icon is sent as an empty string.
        val avatar = if(!TextUtils.isEmpty(platform.db.userIcon)) platform.db.userIcon else ""
        val token = platform.db.token
        getApi().thirdBind(id, name, avatar, source, token)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext, "绑定中..."))
            .subscribe({ data ->
                "绑定成功".myToast()
                // The local name shadows the nickname field, so the row shows the third-party
                // account name, not the edited nickname.
                if (source == "wx") {
                    isWxBind = true
                    tvWx.text = name
                } else if (source == "qq") {
                    isQqBind = true
                    tvQq.text = name
                }
            }, { errorMsg ->
                errorMsg.printStackTrace()
                errorMsg.message?.myToast()
            })
    }
}
