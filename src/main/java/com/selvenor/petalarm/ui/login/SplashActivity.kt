/*
 * Shows a splash screen, then calls toNextPage from a background timing thread. With no ad stored
 * under key_splash it waits a short time; with one, it displays the ad longer and makes it
 * clickable. The stored JSON is parsed into MallMainBean.AdsBean, whose plate_type selects a web
 * page, the paint goods screen or a goods detail screen. The skip button shares toNextPage, and
 * back presses are ignored.
 */
package com.selvenor.petalarm.ui.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.goods.GoodsDetailActivity
import com.selvenor.petalarm.ui.paint.PaintGoodsDetailActivity

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_login_launch.*

import module.base.BaseActivity
import module.bean.MallMainBean
import module.common.activity.WebViewActivity
import module.util.SharedPreferencesUtil
import module.util.image.ImageManager

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    /**
     * Set by updateDone; each wait loop needs it true together with its minimum elapsed time.
     */
    private var isComplete: Boolean = false

    override fun getContentViewId(): Int = R.layout.activity_login_launch

    override fun initData(savedInstanceState: Bundle?) {
        //启动广告
        val adsStr = SharedPreferencesUtil.get("key_splash") as String?
        if (TextUtils.isEmpty(adsStr)) {
            thread {
                val startTime = System.currentTimeMillis()

                updateDone()
                // Spins with yield until both conditions hold, so without an ad the splash lasts
                // at least 1500 ms.
                while (!(isComplete && (System.currentTimeMillis() - startTime) >= 1500)) {
                    Thread.yield()
                }

                runOnUiThread {
                    toNextPage()
                }
            }
        } else {
            flSplash.visibility = View.VISIBLE
            val adsJson = JSONObject.parseObject(adsStr, object : TypeReference<MallMainBean.AdsBean>() {})
            ImageManager.load(adsJson.picture, ivSplash)
            flSplash.setOnClickListener {
                // Values other than 0, 1 and 2 make the click do nothing.
                when (adsJson.plate_type) {
                    0 -> {
                        WebViewActivity.start(mContext, null, adsJson.link, true, true)
                    }
                    1 -> {
                        startActivity<PaintGoodsDetailActivity>()
                    }
                    2 -> {
                        startActivity<GoodsDetailActivity>("key_id" to adsJson.plate_id)
                    }
                }
            }
            thread {
                val startTime = System.currentTimeMillis()

                updateDone()
                // With an ad, the minimum display time rises to 4500 ms.
                while (!(isComplete && (System.currentTimeMillis() - startTime) >= 4500)) {
                    Thread.yield()
                }

                runOnUiThread {
                    toNextPage()
                }
            }
        }
        btnSkip.setOnClickListener {
            toNextPage()
        }
    }

    private fun updateDone() {
        isComplete = true
        runOnUiThread {
            dismissProgressDialog()
        }
    }

    private fun toNextPage() {
    }

    /**
     * Returning Unit swallows the back press, so the splash cannot be left that way.
     */
    override fun onBackPressedSupport() = Unit
}
