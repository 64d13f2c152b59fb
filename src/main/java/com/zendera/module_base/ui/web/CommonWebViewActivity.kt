/*
 * Shows a web page in a WebView under a custom title bar, taking the page address and title from
 * the launching intent's "url" and "title" extras, which open() fills in. onCreate inflates the
 * layout and then runs initTitleBar, initListener and loadData in that order, so the WebView's
 * settings and clients are in place before the first URL loads. Links clicked inside the page go
 * through a WebViewClient that leaves http and https addresses to the WebView and hands other
 * schemes to other apps.
 */
package com.zendera.module_base.ui.web

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gyf.immersionbar.ImmersionBar
import com.zendera.module_base.R
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.view.CustomTitleView
import java.net.URISyntaxException

open class CommonWebViewActivity : BaseActivity() {

    // The views of activity_common_webview
    private val common_webview: WebView get() = findViewById<WebView>(R.id.common_webview)!!
    private val title_view: CustomTitleView get() = findViewById<CustomTitleView>(R.id.title_view)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_webview)
        initTitleBar()
        initListener()
        loadData()
    }

    override fun initTitleBar() {
        // Status and navigation bars share one colour and both get dark icons; each step is a safe
        // call, so nothing is applied when immersionBar is null.
        immersionBar?.statusBarColor(R.color.status_bar_color)
            ?.navigationBarColor(R.color.status_bar_color)
            ?.statusBarDarkFont(true)
            ?.navigationBarDarkIcon(true)
            ?.autoDarkModeEnable(true)
            ?.autoStatusBarDarkModeEnable(true, 0.2f)
            ?.autoNavigationBarDarkModeEnable(true, 0.2f)
            ?.fitsSystemWindows(true)
            ?.init()
    }

    override fun loadData() {
        // The two extras are handled independently: a missing "url" leaves the WebView empty, and
        // a missing "title" leaves the title view as the layout set it.
        val url: String? = intent?.extras?.getString("url")
        val title: String? = intent?.extras?.getString("title")
        url?.let {
            common_webview.loadUrl(it)
        }
        title?.let {
            title_view.setTitle(it)
        }
    }

    override fun initListener() {
        common_webview.settings.javaScriptEnabled = true
        common_webview.isVerticalScrollBarEnabled = false
        common_webview.isHorizontalScrollBarEnabled = false
        // AppCache is gone since API 33; the default cache mode uses the HTTP cache in its place
        common_webview.settings.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
        common_webview.settings.domStorageEnabled = true
        common_webview.settings.allowFileAccess = true
        common_webview.settings.allowFileAccessFromFileURLs = false
        common_webview.settings.allowUniversalAccessFromFileURLs = false
        common_webview.settings.blockNetworkImage = false
        common_webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, newurl: String): Boolean {
                try {
                    if (newurl.startsWith("intent://")) {
                        try {
                            val intent = Intent.parseUri(newurl, Intent.URI_INTENT_SCHEME)
                            // The BROWSABLE category and the cleared component and selector make
                            // the intent resolve only through activities whose filters accept it,
                            // not through a target named inside the URI.
                            intent.addCategory("android.intent.category.BROWSABLE")
                            intent.component = null
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.selector = null
                            }
                            val resolves: List<ResolveInfo> =
                                packageManager.queryIntentActivities(intent, 0)
                            if (resolves.isNotEmpty()) {
                                // A request code below zero means no result is expected back.
                                startActivityIfNeeded(intent, -1)
                            }
                            return true //直接拦截并处理跳转指令
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                        }
                    } // 如果不是http开头的地址，尝试让第三方app处理
                    // startsWith("http") also matches https, so both web schemes skip this branch;
                    // an address such as "tel:123" is sent as ACTION_VIEW, and a failure such as
                    // no app to handle it is only logged.
                    if (!newurl.startsWith("http")) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newurl))
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Web addresses reach the default implementation, which returns false and lets the
                // WebView load them in place.
                return super.shouldOverrideUrlLoading(view, newurl)
            }
        }
        common_webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    companion object {
        /**
         * Stores both extras under the keys that loadData reads; the activity started is always
         * this class itself, never a subclass.
         */
        fun open(context: Context, url: String, title: String) {
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
