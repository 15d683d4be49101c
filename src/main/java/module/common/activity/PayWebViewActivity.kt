/*
 * Shows a checkout page in a WebView, loading the URL that starts passes under the
 * "key_web_view_content" extra. If the URL is empty, an empty-state view is shown instead.
 * Otherwise setWebView configures the WebView and its clients first, and then the page is loaded
 * with a token header. While loading, non-HTTP schemes are handed to other apps through intents,
 * and a progress bar tracks loading.
 */
package module.common.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.selvenor.petalarm.R
import kotlinx.android.synthetic.main.common_webview.*
import module.base.BaseActivity
import module.util.SharedPreferencesUtil
import org.jetbrains.anko.startActivity

class PayWebViewActivity : BaseActivity(){
    override fun getContentViewId(): Int {
        return  R.layout.common_webview
    }
    private var url =""
    override fun initData(savedInstanceState: Bundle?) {
        title = "收银台"

        // Uses the same key as Key in the companion object; a missing extra becomes the empty
        // string.
        url = intent?.getStringExtra("key_web_view_content") ?: ""

        if (url.isNullOrEmpty()) {
            webView.visibility = View.GONE
            tv_webView_empty.visibility = View.VISIBLE
        } else {
            webView.visibility = View.VISIBLE
            tv_webView_empty.visibility = View.GONE
            setWebView()
            // 添加通用请求头
            val map = mapOf(
                "X-Header-Token" to SharedPreferencesUtil["token",""],
            )
            webView.loadUrl(filterUrl(url),map)
        }
    }

    class AndroidToJs {
        /**
         * 收银台返回 h5 回调
         */
        @JavascriptInterface
        fun wxPayInfo(str: String? = null) {
            // 与JS交互的方法上面需要使用 @JavascriptInterface 标记，Android 4.2 后的安全处理
        }
    }

    /**
     * Removes every backslash, so an escaped "a\/b" becomes "a/b"; the substring call returns the
     * whole string.
     */
    private fun filterUrl(str:String):String{
        val result = str.replace("\\","")
        return result.substring(0,result.length)
    }
    /**
     * Must run before loadUrl so that the settings, the JavaScript bridge and both clients apply
     * to the first page.
     */
    private fun setWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.addJavascriptInterface(AndroidToJs(), "android")
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.allowFileAccess = true
        webSettings.setSavePassword(true)
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS


        //获取焦点
        webView.requestFocus()

        webView.webViewClient = object :WebViewClient(){
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {

                // Schemes other than http and https are handed to the system with ACTION_VIEW. If
                // no app handles them, startActivity throws and a toast says no matching payment
                // app was found.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        this@PayWebViewActivity.startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(this@PayWebViewActivity, "未检测到对应的支付应用", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    // HTTP(S) navigation stays in this WebView, but without the token header.
                    // Returning true stops the WebView from loading the URL again by itself.
                    view.loadUrl(url)
                }
                return true
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Log.d("jordan","开始")
            }
        }

        webView.webChromeClient = object :WebChromeClient(){
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                try {
                    super.onProgressChanged(view, newProgress)
                    // The bar is hidden at 100 and shown with the current value otherwise, so it
                    // reappears for each new page.
                    if (newProgress == 100) {
                        loading.visibility = View.GONE
                    } else {
                        loading.visibility = View.VISIBLE
                        loading.progress = newProgress
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

    }

    companion object {
        private const val Key = "key_web_view_content" // 传递网页的key
        /**
         * A null url is passed through and read back as the empty string, which shows the empty
         * view.
         */
        fun starts(context: Context, url: String? = null) {
            context.startActivity<PayWebViewActivity>(Key to url)
        }
    }
}
