/*
 * Shows one piece of content in a WebView: a remote URL, an HTML string, or an HTML file read from
 * assets, picked by intent extras that the companion builders pack and initData reads back.
 * initData either shows the empty-text view or calls setWebView and loads the content. In
 * setWebView, the client keeps http/https links in the view and sends other schemes to the system,
 * and the chrome client drives the progress bar. Pages can reach share through the "android"
 * bridge object. onPause and onResume set isPause, which the audio focus listener checks before
 * asking for focus again.
 */
package module.common.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare

import com.lihang.R as LihangR
import com.selvenor.petalarm.R

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.HashMap

import kotlinx.android.synthetic.main.common_webview.*

import module.base.BaseActivity
import module.ext.myToast
import module.net.Const

import org.jetbrains.anko.startActivity
import org.json.JSONException

open class WebViewActivity : BaseActivity() {

    /**
     * Only matters when isUrl is false: true loads the content with a null base URL, false loads
     * it against Const.SRC_CACHE_PATH.
     */
    private var isHtml = false
    /**
     * True from onPause until the next onResume.
     */
    private var isPause = false
    private var mAudioManager: AudioManager? = null
    private var isUrl = true
    private var title = ""
    private var content = ""
    private var showWebPageTitle = true
    /**
     * Only a permanent loss (AUDIOFOCUS_LOSS) while paused triggers a new focus request; transient
     * losses and losses while in front are ignored.
     */
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        if (isPause && focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            requestAudioFocus()
        }
    }

    override fun getContentViewId(): Int = R.layout.common_webview

    companion object {
        /**
         * The extra keys here must match the ones read in initData; a null title or content
         * arrives as a missing string, so initData keeps its empty default.
         */
        fun start(context: Context, title: String? = null, content: String? = null, isUrl: Boolean = true, isHtml:Boolean = false, showWebPageTitle: Boolean = true) {
            context.startActivity<WebViewActivity>("key_web_view_is_title" to title,
                    "key_web_view_content" to content,
                    "key_web_view_is_url" to isUrl,
                    "key_web_view_is_html" to isHtml,
                    "showWebPageTitle" to showWebPageTitle)
        }

        /**
         * 使用内部webview显示本地网页文件
         * @param context    上下文
         * @param filename  本地文件名，位于assets目录下
         * @param title     头部标题
         */
        fun showLocalWebPage(context: Context, filename: String, title: String) {
            // The whole asset is read into memory before the activity starts; use closes the
            // reader even if reading fails, and a missing file throws here.
            val reader = BufferedReader(InputStreamReader(context.assets.open(filename)))
            // With isUrl and isHtml both false, the text is loaded against Const.SRC_CACHE_PATH,
            // so relative links in the asset resolve against that path.
            start(context = context,
                    title = title,
                    content = reader.use { it.readText() },
                    isUrl = false,
                    isHtml = false)
        }

        /**
         * 使用内部webview显示html内容
         * @param context    上下文
         * @param content  html内容
         * @param title     头部标题
         */
        fun showHtmlWebPage(context: Context, content: String, title: String) {
            // showWebPageTitle is false, so onPageStarted always shows the passed title and never
            // the page's own title.
            start(context = context,
                    title = title,
                    isUrl = false,
                    isHtml = true,
                    showWebPageTitle = false,
                    content = content)
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        // Each field keeps its current value when the intent or the extra is missing.
        title = intent?.getStringExtra("key_web_view_is_title") ?: title
        content = intent?.getStringExtra("key_web_view_content") ?: content
        isUrl = intent?.getBooleanExtra("key_web_view_is_url", isUrl) ?: isUrl
        isHtml = intent?.getBooleanExtra("key_web_view_is_html", isUrl) ?: isUrl
        showWebPageTitle = intent?.getBooleanExtra("showWebPageTitle", showWebPageTitle) ?: showWebPageTitle

        // Empty content never reaches setWebView, so settings, clients, the JS bridge and
        // mAudioManager are not set up in that case.
        if (content.length > 0) {
            webView.visibility = View.VISIBLE
            tv_webView_empty.visibility = View.GONE
            setWebView()
            // isUrl is checked first, so isHtml only chooses between the two data loads when isUrl
            // is false.
            when {
                isUrl -> webView.loadUrl(filterUrl(content))
                isHtml -> webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
                else -> webView.loadDataWithBaseURL(Const.SRC_CACHE_PATH, content, "text/html", "utf-8", null)
            }
        } else {
            webView.visibility = View.GONE
            tv_webView_empty.visibility = View.VISIBLE
        }
    }

    private fun setWebView() {
        val mWebSettings = webView.settings
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        mWebSettings.javaScriptEnabled = true
        // Pages see this object as window.android; only its @JavascriptInterface methods can be
        // called from script.
        webView.addJavascriptInterface(AndroidToJs(this), "android")

        mWebSettings.cacheMode = WebSettings.LOAD_DEFAULT
        mWebSettings.domStorageEnabled = true
        mWebSettings.databaseEnabled = true
        // 设置缓存
        mWebSettings.setAppCacheEnabled(true)
        mWebSettings.allowFileAccess = true
        mWebSettings.savePassword = true
        // 支持缩放
        mWebSettings.setSupportZoom(true)
        // 是否使用webview内置的缩放组件，默认false
        mWebSettings.builtInZoomControls = true
        // 支持自适应屏幕
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        mWebSettings.useWideViewPort = true
        mWebSettings.loadWithOverviewMode = true

        // 设置访问的页面不需要手势就能够播放音乐和视频。设置android javascript播放视频（视频为H5标签）或播放音频（5.0以上
        mWebSettings.mediaPlaybackRequiresUserGesture = false
        // The default agent string gets ";Petalarm" appended, and pages receive that in their
        // requests.
        mWebSettings.userAgentString = mWebSettings.userAgentString + ";Petalarm"
        mWebSettings.setSupportZoom(true)
        // 支持自适应屏幕
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        /**
         * 跳转链接时获取焦点
         */
        webView.requestFocus()

        // 重写一些回调方法。
        webView.webViewClient = object : WebViewClient() {
            // Returning true in both branches stops the WebView from handling the link itself.
            // http/https links are loaded into the same view again, while other schemes such as
            // tel: go out as an ACTION_VIEW intent. If no app handles the intent, the exception is
            // swallowed and the tap does nothing.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // 非 http/https 链接交给系统处理
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (ex: Exception) {
                    }

                } else {
                    view.loadUrl(url)
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Log.d("jdoe","开始")
                // The page's own title is used only when no title was passed and showWebPageTitle
                // is true. For example, title "" with the flag true gives view.title. Every other
                // case shows the passed title, even an empty one.
                if (TextUtils.isEmpty(title) && showWebPageTitle) {
                    setTitle(view?.title)
                } else if (!TextUtils.isEmpty(title) && showWebPageTitle) {
                    setTitle(title)
                } else {
                    setTitle(title)
                }
            }


            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

        }


        // 重写一些WebChromeClient方法
        webView.webChromeClient = object : WebChromeClient() {

            // Progress 100 hides the bar; any lower value shows it at that value, for example 40
            // sets the bar to 40.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                try {
                    super.onProgressChanged(view, newProgress)

                    if (newProgress == 100) {
                        loading.visibility = View.GONE//加载完网页进度条消失
                    } else {
                        loading.visibility = View.VISIBLE//开始加载网页时显示进度条
                        loading.progress = newProgress//设置进度值
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }

        // Fetched only here, so it stays null when the content was empty, and the null-safe calls
        // in requestAudioFocus and onDestroy then do nothing.
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    /**
     * The menu item's action view is replaced by a text view labelled with btn_refresh; tapping
     * the text calls refresh.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        val search = menu.findItem(R.id.item_1)
        search.setActionView(R.layout.toolbar_action_view_text)
        val text = search.actionView.findViewById(LihangR.id.text) as TextView
        text.setText(R.string.btn_refresh)
        text.setOnClickListener {
            refresh()
        }

        return true
    }

    /**
     * Open so subclasses can change what the toolbar refresh does; by default it reloads the
     * current page.
     */
    open fun refresh() {
        webView.reload()
    }

    private fun filterUrl(url: String): String {
        var url = url
        url = url.replace("\\", "")
        url = url.substring(0, url.length)
        return url
    }

    /**
     * Keeps the activity context so share can open the share panel from a JS call.
     */
    class AndroidToJs(val mContext: Context) {

        // 定义Js需要调用的方法
        // 被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        fun share(title: String? = null, url: String? = null, describe: String? = null, icon: String? = null) {
            // Builds a web page share where url fills both titleUrl and url, describe becomes the
            // text and icon the image URL; parameters the page leaves out stay null.
            try {
                val oks = OnekeyShare()
                // 关闭sso授权
                oks.disableSSOWhenAuthorize()

                // 设置各个平台分享时的回调内容
                oks.setShareContentCustomizeCallback { platform, paramsToShare ->
                    paramsToShare.shareType = Platform.SHARE_WEBPAGE
                    paramsToShare.title = title
                    paramsToShare.titleUrl = url
                    paramsToShare.imageUrl = icon
                    paramsToShare.text = describe
                    paramsToShare.url = url
                }

                // 设置平台分享回调方法
                oks.setCallback(object : PlatformActionListener {
                    // The error code i and the throwable message go to stdout along with a toast.
                    override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {

                        myToast("分享出错")
                        System.out.println("------------------------------------- 分享错误 " + i + " " + throwable?.message)

                        throwable?.printStackTrace()
                    }

                    override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>) {
                        System.out.println("------------------------------------- 分享完成")
                    }

                    override fun onCancel(platform: Platform?, i: Int) {
                        System.out.println("------------------------------------- 分享取消")
                    }
                })

                oks.show(mContext)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        @JavascriptInterface
        fun wxPayInfo(str: String? = null) {
        }


    }

    /**
     * The flag is set after super.onPause, so a focus loss arriving from now on triggers a new
     * focus request.
     */
    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * The same listener instance passed to requestAudioFocus is used here, which the AudioManager
     * needs in order to match and release the request.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
        mAudioManager?.abandonAudioFocus(audioFocusChangeListener)
    }

    /**
     * Asks for transient focus on the music stream; the result of the request is not checked.
     */
    fun requestAudioFocus() {
        mAudioManager?.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }
}
