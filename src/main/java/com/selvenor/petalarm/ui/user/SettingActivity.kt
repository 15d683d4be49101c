/*
 * Builds the settings screen: initData sets the title and wires each row and button of the layout
 * to its action, while getShareParams fetches share data from the API and passes it to share,
 * which opens the OnekeyShare panel. Several actions read and write SharedPreferencesUtil keys:
 * the cached contact group key, the suggestion switch, and the own and shared-account tokens.
 * Network calls go through ioScheduler and ErrorTransformer, and a failure is printed and shown as
 * a toast only when it carries a message. Both the logout button's label and its effect depend on
 * isLoginShare().
 */
package com.selvenor.petalarm.ui.user

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import com.alibaba.fastjson.JSON
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.CloseAccountActivity
import com.selvenor.petalarm.ui.main.MainActivity
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.android.synthetic.main.activity_setting.*
import module.base.App
import module.base.BaseActivity
import module.bean.ShareParamsBean
import module.common.activity.WebViewActivity
import module.ext.isLoginShare
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.IntentUtil
import module.util.SharedPreferencesUtil
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_setting
    }

    override fun initData(savedInstanceState: Bundle?) {
        title = "设置"

        llContactUs.setOnClickListener {
            // The group key is cached under "qq_group". An empty value, which is the default on
            // first use, triggers an initInfo request, and its result is stored so later taps skip
            // the network call.
            var qqGroup: String? = SharedPreferencesUtil.get("qq_group", "")
            if (TextUtils.isEmpty(qqGroup)) {
                getApi().initInfo()
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .subscribe({
                        // The ?. chain gives null when the response or its contact part is
                        // missing, and that null is still written to preferences and passed to
                        // toQQGroup.
                        qqGroup = it?.contact?.qq_group_android_key
                        SharedPreferencesUtil.put("qq_group", qqGroup)
                        IntentUtil.toQQGroup(mContext, qqGroup)
                    }, {
                        // A failed lookup is printed and, when it carries a message, shown as a toast.
                        it.printStackTrace()
                        myToast(it.message ?: return@subscribe)
                    })
            } else {
                IntentUtil.toQQGroup(mContext, qqGroup)
            }
        }

        llShare.setOnClickListener {
            getShareParams()
        }

        llProtocol.setOnClickListener {
            // The agreement page is read in full from a bundled asset and handed over as page
            // content rather than as an address; use closes the reader even when reading throws.
            val content = BufferedReader(InputStreamReader(mContext.assets.open("protocol.html"))).use { it.readText() }
            WebViewActivity.start(mContext, "用户协议", content, false, false)
        }

        llPrivacy.setOnClickListener {
            // Unlike the agreement above, this passes an address, and its first boolean argument
            // is true where the agreement passes false.
            WebViewActivity.start(
                mContext,
                "隐私政策",
                "http://app.example/article/10/detail",
                true,
                false
            )
        }


        // The switch starts from the stored preference, or false if none was saved. Each click
        // writes its current state back and posts a change event on the default EventBus for any
        // subscribers.
        sbSuggest.isOpened = SharedPreferencesUtil.get(Const.KEY_SUGGEST, false)
        sbSuggest.setOnClickListener {
            SharedPreferencesUtil.put(Const.KEY_SUGGEST, sbSuggest.isOpened)
            EventBus.getDefault().post(Const.EVENT_BUS_SUGGEST_CHANGE)
        }

        llSuggestExplain.setOnClickListener {
            startActivity<SuggestExplainActivity>()
        }

        llAboutUs.setOnClickListener {
            startActivity(Intent(mContext, AboutUsActivity::class.java))
        }

        btnCloseAccount.setOnClickListener {
            startActivity<CloseAccountActivity>()
        }

        btnLogout.setOnClickListener {
            // Local state changes only after the server logout succeeds, and rxDialog shows a
            // progress dialog while the call runs.
            getApi().logout()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext, "退出登录中..."))
                .subscribe({
                    //退出共享账号
                    if (isLoginShare()) {
                        myToast("已退出共享账号")
                        // In a shared-account session the own token saved under "token_share" goes
                        // back into "token" before the share key is removed. Swapping these two
                        // steps would copy an empty default.
                        SharedPreferencesUtil.put("token", SharedPreferencesUtil.get("token_share", ""))
                        SharedPreferencesUtil.remove("token_share")
                        val intent = intentFor<MainActivity>()
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so
                        // MainActivity restarts as the only screen under the restored token.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    } else {
                        myToast("已退出登录")
                        App.get().logout(mContext)
                    }
                }, {
                    it.printStackTrace()
                    myToast(it.message ?: return@subscribe)
                })
        }

        // The label is chosen once when the screen is set up, from the same isLoginShare check
        // that logout uses.
        btnLogout.text = if (isLoginShare()) "退出共享账号" else "退出登录"
    }

    /**
     * Public entry point for sharing: it loads the share parameters with a progress dialog, and
     * share runs only if the request succeeds.
     */
    fun getShareParams() {
        getApi().shareParams
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                share(it)
            }, {
                it.printStackTrace()
                myToast(it.message ?: return@subscribe)
            })
    }

    private fun share(bean: ShareParamsBean) {
        // Dumps the whole bean as JSON to standard output.
        println("----------------------------------------- ${JSON.toJSONString(bean)}")

        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        // 设置编辑页面分享各平台的文本内容
        oks.setShareContentCustomizeCallback { platform, params ->
            params.shareType = Platform.SHARE_WEBPAGE
            params.title = bean.title
            params.titleUrl = bean.url
            params.imageUrl = bean.icon
            params.text = bean.describe
            params.url = bean.url
        }

        // 监听分享的回调方法
        oks.setCallback(object : PlatformActionListener {

            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                println("------------------------------------- 分享完成")
            }

            override fun onCancel(platform: Platform?, i: Int) {
                println("------------------------------------- 分享取消")
            }

            override fun onError(platform: Platform?, i: Int, e: Throwable?) {
                myToast("分享出错")
                println("------------------------------------- 分享错误 $i ${e?.message}")
                e?.printStackTrace()
            }
        })

        // show opens the panel right away, and the callback fires later for whichever platform the
        // user picks.
        oks.show(mContext)
    }
}
