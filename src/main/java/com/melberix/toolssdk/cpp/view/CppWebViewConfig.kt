/*
 * Hosts a DWebView inside a FrameLayout and gives concrete tool views a shared setup: size,
 * settings, JavaScript objects, and a WebViewClient that serves selected requests from APK assets,
 * cache files or downloaded files. loadFinalUrl stores the URL, loads it and restarts the load
 * timeout. The client's page and error callbacks then drive loadStart, the timeout runnable and
 * loadFail. If the renderer process dies, the current view is destroyed and a new one is created
 * and passed through initConfig again; recovery is then left to the render-gone listener, or the
 * last URL is reloaded. Lifecycle calls send resume and stop events to the page and reset audio,
 * and onDestroy releases handlers, JavaScript objects, the view and the image downloader. The
 * companion's loadLocalAssets maps a request URI to a stream by resource type, and returns null
 * whenever the WebView should fetch the resource itself.
 */
package com.melberix.toolssdk.cpp.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.melberix.toolssdk.cpp.callweb.CppOnMessageCallWeb
import com.melberix.toolssdk.cpp.jsobjects.CppJavaScriptObjectManager
import com.melberix.toolssdk.cpp.jsobjects.objects.CppDeviceJsApi
import com.melberix.toolssdk.cpp.jsobjects.objects.file.CppFileJsApi
import com.melberix.toolssdk.cpp.manager.business.interfaces.ICppToolsManagerBiz
import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.cpp.view.client.ToolsWebChromeClient
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.DWebView
import com.melberix.toolssdk.jsapi.AccountJsApi
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.manager.WoodAudioPlayerManager
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.utils.CTCacheFileUtils
import com.melberix.toolssdk.utils.CTKNImageDownload
import com.melberix.toolssdk.utils.DialogUtils
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.MimeTypeMapUtils
import com.melberix.toolssdk.utils.NetWorkHelper
import com.melberix.toolssdk.view.WebViewShouldInterceptRequestCallback
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.HashMap

import kotlin.Pair
import kotlin.Unit

/**
 * 功能描述:  提供CppWebView的一些通用配置，且容器类
 */
abstract class CppWebViewConfig(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), ICppWebView {

    //调试
    protected val TAG: String = "webViewLog"

    //webView
    private var webView: DWebView = createWebView()

    //使用回调方式创建webView
    open fun createWebView(): DWebView {
        // This runs once to initialize the webView property during construction and again during
        // render-process recovery, so an override runs before the subclass's own properties are
        // initialized.
        return DWebView(context)
    }

    //回调拦截器
    private var shouldInterceptRequestCallback: WebViewShouldInterceptRequestCallback? = null

    //WebView重新加载最后一个url
    private var lastUrl: String? = null

    //render挂掉监听
    private var renderGoneListener: (() -> Unit)? = null

    //chrome对象
    private var chromeClient: WebChromeClient? = null

    //js执行超时时间
    val jsCallTimeoutMills = 1000L * 60//ms 60秒

    //初始化配置
    protected open fun initConfig() {
        // Besides any subclass call, this whole sequence runs again on each replacement view after
        // a render-process crash, so every step must work on a fresh DWebView.
        initWebViewSize()//初始化WebView大小
        initWebViewSettings()//初始化WebView设置
        addJavaScriptObjects()//初始化WebView中的JavaScript对象
        // Both clients are installed last, and the chrome client is rebuilt from the current tool
        // type on every call.
        setWebViewClient()//初始化WebView客户端
        ExtLog.dLoadResult("cppViewInitConfig完成")
    }

    //初始化WebView大小
    open fun initWebViewSize() {
        // The render-crash handler copies these params from the old view onto the replacement, so
        // the new view fills the container the same way.
        getCurrentWebView().layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    //初始化WebView设置
    @SuppressLint("SetJavaScriptEnabled", "WrongConstant")
    open fun initWebViewSettings() {
        val settings = getCurrentWebView().settings
        // The user agent is the platform default followed by the SDK tag from
        // getToolSDKVersionName, which begins with a space so the two stay separate tokens.
        settings.userAgentString = getDefaultUA() + getToolSDKVersionName()
        settings.allowContentAccess = true
        settings.allowFileAccess = false
        settings.javaScriptEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.allowFileAccess = true // 允许url加载本地文件
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false // file协议页面不允许访问其他来源
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // Hardware layering is applied to this container only when the lower-cased device model
        // equals one fixed string; every other device keeps the default layer type.
        val model = Build.MODEL.toString().lowercase()
        if (model == "vivo x9") {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        // The call is static, so remote debugging is enabled for all WebViews in the process, and
        // only in debug builds.
        if (CMToolsManager.isDebug) {
            DWebView.setWebContentsDebuggingEnabled(true)
        }
    }

    //初始化WebView客户端
    @SuppressLint("WebViewClientOnReceivedSslError")
    open fun setWebViewClient() {
        chromeClient = ToolsWebChromeClient.getChromeClient(context, getToolType())
        getCurrentWebView().webChromeClient = chromeClient
        getCurrentWebView().webViewClient = object : WebViewClient() {
            //渲染进程挂掉时重新创建WebView
            override fun onRenderProcessGone(
                view: WebView, detail: RenderProcessGoneDetail?
            ): Boolean {
                Log.d(TAG, "onRenderProcessGone")
                // The flag is static on the device API, so it stays set across the view swap
                // below.
                CppDeviceJsApi.isWebViewRenderGone = true
                // Only the view this container currently owns is rebuilt; a crash of any other
                // WebView falls through to the default handling.
                if (view === getCurrentWebView()) {
                    // The layout params are read before destroyWebView, because that call detaches
                    // and destroys the old view.
                    val layoutParams: ViewGroup.LayoutParams = getCurrentWebView().layoutParams
                    destroyWebView()
                    val newWebView = createWebView()
                    newWebView.layoutParams = layoutParams
                    // The field must point at the new view before initConfig, because every init
                    // step reaches the view through getCurrentWebView.
                    webView = newWebView
                    initConfig()
                    // The new view is attached only after configuration, so it joins the layout
                    // with its settings, JavaScript objects and clients already in place.
                    addView(getCurrentWebView())
                    // A registered listener takes over recovery completely. Without one, the
                    // manager's start time is cleared and the last URL is reloaded, or an empty
                    // URL if nothing was ever loaded.
                    if (renderGoneListener != null) {
                        renderGoneListener?.invoke()
                    } else {
                        val toolsManager: ICppToolsManagerBiz? = toolsManager
                        toolsManager?.setCreateStartTime(null)
                        loadFinalUrl(getLastUrl() ?: "")
                    }
                    webViewClientOnRenderProcessGone(view, detail)
                    // Returning true reports the crash as handled, so the system does not end the
                    // app process.
                    return true
                }
                return super.onRenderProcessGone(view, detail)
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun shouldInterceptRequest(
                view: WebView, url: String?
            ): WebResourceResponse? {
                // This is the string overload. It applies the same local rules as the request
                // overload below but never consults shouldInterceptRequestCallback.
                val fromUrl = Uri.parse(url)
                if (url != null) {
                    // URLs under the fixed tools prefix are remapped and served by
                    // interceptRequest. When the path lacks the prefix, indexOf yields -1 and
                    // substring(0) keeps the whole path.
                    if (url.startsWith("https://codemaotools")) {
                        var toUrl: String? = null
                        val i = fromUrl.path?.indexOf("https://codemaotools")
                        if (i != null) {
                            toUrl = fromUrl.path?.substring(i + 1)
                        }
                        return interceptRequest(Uri.parse(toUrl))
                    }
                }
                // Any file-scheme URL is served by its path, subject to the cache-directory check
                // in interceptRequest.
                if (fromUrl != null && fromUrl.scheme?.startsWith("file") == true) {
                    return interceptRequest(Uri.parse(fromUrl.path))
                }
                //KN的KN.Assets资源拦截
                if (CppFileJsApi.isKnAssetsMatch(getToolType(), fromUrl?.toString())) {
                    val currentUrl = Uri.parse(fromUrl?.path)
                    return CppWebViewConfig.loadLocalAssets(context, currentUrl, LOCAL_ASSETS_KN)
                }
                //AIKids资源拦截
                if (CppFileJsApi.isAIKidsMatch(fromUrl?.toString())) {
                    val currentUrl = Uri.parse(fromUrl?.path)
                    return CppWebViewConfig.loadLocalAssets(
                        context, currentUrl, LOCAL_ASSETS_AIKIDS
                    )
                }
                //KN的zip缓存
                if (CppFileJsApi.isKnZip(getToolType(), fromUrl?.toString())) {
                    val currentUrl = Uri.parse(fromUrl?.path)
                    return CppWebViewConfig.loadLocalAssets(context, currentUrl, LOCAL_CACHE_ZIP)
                }
                if (CppFileJsApi.isKnImage(getToolType(), fromUrl?.toString())) {
                    return CppWebViewConfig.loadLocalAssets(
                        context, fromUrl, LOCAL_CACHE_KN_MEDIA
                    )
                }
                // When nothing matched, the default result leaves the request to the WebView.
                return super.shouldInterceptRequest(view, url)
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun shouldInterceptRequest(
                view: WebView, request: WebResourceRequest?
            ): WebResourceResponse? {
                // This runs the same chain as the string overload, except that here the tools
                // prefix is tested on the URL path rather than on the whole URL.
                val from = request?.url
                if (from != null) {
                    if (from.path?.startsWith("https://codemaotools") == true) {
                        var path: String? = null
                        val i = from.path?.indexOf("https://codemaotools")
                        if (i != null) {
                            path = from.path?.substring(i + 1)
                        }
                        return interceptRequest(Uri.parse(path))
                    }
                }
                if (from != null && from.scheme?.startsWith("file") == true) {
                    return interceptRequest(Uri.parse(from.path))
                }
                //KN的KN.Assets资源拦截
                if (CppFileJsApi.isKnAssetsMatch(getToolType(), from?.toString())) {
                    val currentUrl = Uri.parse(from?.path)
                    return CppWebViewConfig.loadLocalAssets(context, currentUrl, LOCAL_ASSETS_KN)
                }
                //AIKids资源拦截
                if (CppFileJsApi.isAIKidsMatch(from?.toString())) {
                    val currentUrl = Uri.parse(from?.path)
                    return CppWebViewConfig.loadLocalAssets(
                        context, currentUrl, LOCAL_ASSETS_AIKIDS
                    )
                }
                //KN的zip缓存
                if (CppFileJsApi.isKnZip(getToolType(), from?.toString())) {
                    val currentUrl = Uri.parse(from?.path)
                    return CppWebViewConfig.loadLocalAssets(context, currentUrl, LOCAL_CACHE_ZIP)
                }
                if (CppFileJsApi.isKnImage(getToolType(), from?.toString())) {
                    return CppWebViewConfig.loadLocalAssets(context, from, LOCAL_CACHE_KN_MEDIA)
                }
                //各个工具内部使用
                var response: WebResourceResponse? = null
                if (shouldInterceptRequestCallback != null) {
                    response = request?.let { shouldInterceptRequestCallback?.getResponse(view, it) }
                }
                return response ?: super.shouldInterceptRequest(view, request)
            }

            //读取本地文件作为响应
            fun interceptRequest(file: Uri?): WebResourceResponse? {
                // A missing file raises FileNotFoundException, which is caught here and yields
                // null, so the WebView loads the URL itself.
                return try {
                    val webFilePath = file?.path
                    val mimeType: String? = when {
                        /*如果有js或者wasm文件，指定下mime type，否则会跨域*/
                        webFilePath?.endsWith(".js") == true -> "text/javascript"
                        webFilePath?.endsWith(".wasm") == true -> "application/wasm"
                        else -> MimeTypeMapUtils.getMimeTypeFromUrl(file.toString())
                    }
                    // Canonical paths resolve .. segments and links before the prefix test, and
                    // the appended separator stops a sibling such as cache2 from matching cache.
                    // For example, cache/../files/a.js canonicalizes outside cacheDir and returns
                    // null.
                    val path = file?.path ?: ""
                    //只读取应用缓存目录内的文件
                    if (!File(path).canonicalPath.startsWith(context.cacheDir.canonicalPath + File.separator)) return null
                    // The extension checks on the path take priority over the utility lookup; a
                    // null or empty lookup result becomes application/octet-stream.
                    val realMimeType =
                        if (TextUtils.isEmpty(mimeType)) "application/octet-stream" else mimeType
                    val responseHeaders: MutableMap<String, String> = HashMap()
                    // Every local response allows any origin and the Content-Type header, with
                    // status 200 and an empty encoding string.
                    responseHeaders["Access-Control-Allow-Origin"] = "*"
                    responseHeaders["Access-Control-Allow-Headers"] = "Content-Type"
                    return WebResourceResponse(
                        realMimeType, "", 200, "ok", responseHeaders, FileInputStream(path)
                    )
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    return null
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, bitmap: Bitmap?) {
                super.onPageStarted(view, url, bitmap)
                ExtLog.dLoadResult("webViewClient收到onPageStarted消息,同时调用loadStart")
                // This runs on every page start, including the reload after render-crash recovery.
                loadStart()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                ExtLog.dLoadResult("webViewClient回调onPageFinished")
                // The pending timeout is cancelled and a new one launched, so the countdown
                // restarts from page finish.
                removeConfigSdkTimeOutRunnable()
                launchConfigSdkTimeOutRunnable()
            }

            override fun onReceivedError(
                view: WebView?, request: WebResourceRequest?, error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Both error overloads and the HTTP error callback first pass the failing URL to
                // checkReceivedUrlError, then log the details.
                val url = request?.url?.toString()
                checkReceivedUrlError(url)
                // WebResourceError's code and description are read only on API 23 and above; below
                // that, nulls are logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    webViewClientReceiveErr(
                        "onReceivedError1", error?.errorCode, error?.description
                    )
                } else {
                    webViewClientReceiveErr("onReceivedError1", errorCode = null, msg = null)
                }
            }

            override fun onReceivedError(
                view: WebView?, errorCode: Int, description: String?, failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                checkReceivedUrlError(failingUrl)
                webViewClientReceiveErr("onReceivedError2", errorCode, description)

            }

            override fun onReceivedHttpError(
                view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                val url = request?.url?.toString()
                checkReceivedUrlError(url)
                webViewClientReceiveErr(
                    "onReceivedHttpError",
                    errorResponse?.statusCode,
                    errorResponse?.reasonPhrase
                )
            }

            override fun onReceivedSslError(
                view: WebView?, handler: SslErrorHandler?, error: SslError?
            ) {
                // The SSL error is never proceeded: the handler cancels the load, and the error is
                // only logged, with no offline check.
                handler?.cancel()
                webViewClientReceiveErr("onReceivedSslError", errorCode = null, msg = null)
            }

            private fun webViewClientReceiveErr(
                prefix: String?, errorCode: Int?, msg: CharSequence?
            ) {
                ExtLog.dLoadResult("$prefix:$errorCode-:$msg")
            }

            private fun checkReceivedUrlError(url: String?) {
                ExtLog.dLoadResult("webViewClient收到checkReceiveUrlError错误")
                //在loading等待bridge回调超时返回(无网络且未收到loadSuccess)时可以提示用户网络异常了
                if (!NetWorkHelper.isConnect(context) && !isLoadSucceed()) {
                    //手动触发一次错误
                    val iResult = IResult(31611, ToolsError("网络异常"))
                    loadFail(iResult)
                }
            }
        }
    }


    //WebView重新加载最后一个url
    fun setLastUrl(url: String) {
        this.lastUrl = url
    }

    //最后一次加载的网址
    fun getLastUrl(): String? {
        return lastUrl
    }

    //加载最后的url
    override fun loadFinalUrl(url: String) {
        // The URL is stored first so that render-crash recovery can reload it.
        setLastUrl(url)
        getCurrentWebView().apply {
            //在这里进行hook处理
            JSHookAop.loadUrl(this, url)
            // The hook call runs before the real loadUrl, on the same view and with the same URL.
            loadUrl(url)
        }
        //开启js执行超时自动销毁
        removeConfigSdkTimeOutRunnable()
        launchConfigSdkTimeOutRunnable()
        // The success flag is cleared after the load starts and the timeout is armed;
        // checkReceivedUrlError and the timeout both depend on it.
        setLoadSucceed(false) //默认设置为false，js执行超时自动销毁使用
    }

    //获取当前上下文
    override val viewContext: Context
        get() = context

    //获取当前Activity
    override fun getViewActivity(): Activity? {
        // Resolves the Activity from the view's context through DialogUtils; the result may be
        // null.
        return DialogUtils.getActivityFromContext(viewContext)
    }

    //获取webView对象
    override fun getCurrentWebView(): DWebView {
        // This returns whichever DWebView is current. After render-crash recovery that is the
        // replacement, so callers should not keep the result.
        return webView
    }

    //获取webView的ua
    open fun getDefaultUA(): String {
        return WebSettings.getDefaultUserAgent(context)
    }

    //设置webview的UA
    open fun setUserAgent(userAgent: String) {
        // Only this instance's settings change. initConfig rebuilds the agent from getDefaultUA,
        // so a custom agent is lost after render-crash recovery.
        webView.settings.userAgentString = userAgent
    }

    //获取工具SDK版本名称
    open fun getToolSDKVersionName(): String {
        // The snapshot suffix is stripped, so a name like x.y.z-SNAPSHOT is reported as x.y.z.
        return " MelberixTools/${"3.5.0-SNAPSHOT".replace("-SNAPSHOT", "")}"
    }

    //设置拦截器回调 各个业务方可能使用到
    override fun setWebViewInterceptCallback(callback: WebViewShouldInterceptRequestCallback?) {
        // Only the WebResourceRequest overload of shouldInterceptRequest reads this; passing null
        // switches it off.
        this.shouldInterceptRequestCallback = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //键盘监听
        initKeyboardListener()
    }

    /**
     * Detaching stops the keyboard listener, cancels the load timeout and clears the audio
     * player's stop action, but does not destroy the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //解除键盘监听
        removeKeyboardListener()
        removeConfigSdkTimeOutRunnable()
        WoodAudioPlayerManager.getPlayer().addStopAction(null)
    }

    ///恢复
    override fun onResume() {
        //发到js中
        CppOnMessageCallWeb.postPageResumeEvent(this)
    }

    //停止播放
    override fun onStop() {
        //发到js中
        CppOnMessageCallWeb.postPageStopEvent(this)
        //停止已经播放的声音
        WoodAudioPlayerManager.getPlayer().resetAllAudioBeanState()
        // Clearing the stop action after the audio state reset leaves the shared player with no
        // stop action set.
        WoodAudioPlayerManager.getPlayer().addStopAction(null)
    }

    //销毁
    override fun onDestroy() {
        // Teardown runs in order: handlers, JavaScript objects, the view, then the shared image
        // downloader. Any exception is logged and swallowed, and the field still refers to the
        // destroyed view afterwards.
        try {
            ExtLog.dCppRun("触发ToolsWebView的onDestroy")
            destroyAllHandler()
            //销毁所有JavaScript对象
            destroyAllJavaScriptObject()
            //释放当前WebView
            clearWebView()
            //停止KN本地图片更新
            CTKNImageDownload.instance.onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
            ExtLog.dCppRun("ToolsWebView的onDestroy异常:$e")
        }
    }

    //渲染进程异常时触发
    override fun setRenderGoneListener(renderGoneListener: (() -> Unit)?) {
        // This replaces any earlier listener; null restores the default reload of the last URL.
        this.renderGoneListener = renderGoneListener
    }

    override fun getChromeClient(): WebChromeClient? {
        // This stays null until setWebViewClient has run.
        return chromeClient
    }

    //销毁WebView，在需要销毁的时候调用，重新创建
    private fun destroyWebView() {
        // Only render-crash recovery uses this. Unlike onDestroy, it leaves the handlers and the
        // image downloader running.
        try {
            //在销毁WebView的时候停止js执行超时检测
            removeConfigSdkTimeOutRunnable()
            destroyAllJavaScriptObject()
            clearWebView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun clearWebView() {
        val currentWebView = getCurrentWebView()
        val parent = currentWebView.parent
        // The view is taken out of its parent before destroy, because a WebView should be detached
        // from the view hierarchy when it is destroyed.
        if (parent != null && parent is ViewGroup) {
            parent.removeView(currentWebView)
            ExtLog.dCppRun("从父布局移除当前DWebView")
        }
        currentWebView.apply {
            // Loading stops and JavaScript is disabled before history and content are cleared;
            // destroy comes last, after which the instance must not be used again.
            stopLoading()
            settings?.javaScriptEnabled = false
            clearHistory()
            clearView()
            removeAllViews()
            destroy()
        }
        ExtLog.dCppRun("销毁DWebView")
    }

    override fun getCurrentView(): View {
        // Returns the FrameLayout container rather than the inner DWebView.
        return this
    }

    //小节 获取一些配置
    abstract fun getEnterFrom(): String?

    //小节 通用
    abstract override fun setToolType(toolType: String?)

    /**
     * The tool type selects the chrome client and feeds the KN matching in both request
     * interceptors.
     */
    abstract override fun getToolType(): String?

    abstract override var toolsManager: ICppToolsManager?

    abstract override fun getWorkTypeAndEnterFrom(): Pair<String, String>?

    abstract fun setLoadSucceed(loadSucceed: Boolean)

    abstract override val viewHandler: Handler?

    abstract override val managerHandler: Handler?

    //获取CodeLabToolsWebView js Object Manager
    abstract override fun getJsObjectsManager(): CppJavaScriptObjectManager?

    abstract override fun getHeaderToken(): String?

    abstract fun getGson(): Gson


    //小节 调用js 反馈webView一些数据到js

    abstract fun setAccountListener(accountListener: AccountJsApi.AccountListener?)

    abstract fun setLoginResult(result: Boolean)

    abstract fun setBindPhoneResult(result: Boolean)

    abstract override fun setCameraCloseCallback(listener: (() -> Unit)?)

    abstract override fun setCameraPrepareListener(listener: (((Boolean) -> Unit) -> Unit)?)

    abstract override fun setPythonCapture(pythonCapture: (((String) -> Unit) -> Unit)?)

    abstract override fun setStateButtonsListener(buttonListener: LoadingFullScreenPop.ButtonOnClickListener)

    abstract override fun setVideoPlayCompleteListener(listener: ((CodeLabVideoData?, ((Boolean, Boolean) -> Unit)) -> Unit)?)

    companion object {
        // Type keys for loadLocalAssets: the two asset keys read from APK assets, the two cache
        // keys read from cache files, and any other key, such as LOCAL_HISTORY, opens the URI path
        // directly.
        private val LOCAL_HISTORY = "HISTORY"
        val LOCAL_ASSETS_KN = "KN"
        val LOCAL_ASSETS_AIKIDS = "AIKids"
        val LOCAL_CACHE_ZIP = "cacheZip"
        val LOCAL_CACHE_KN_MEDIA = "cacheKNMedia"

        //根据类型加载本地资源，返回null时让web自己去加载
        fun loadLocalAssets(context: Context, uri: Uri?, type: String): WebResourceResponse? {
            //取路径中最后一段（包含开头的/）
            fun getLastFileName(path: String, webFilePath: String): String {
                // Returns the last path segment with its slash: /a/b/c.png gives /c.png, and
                // /c.png also gives /c.png. A bare / or a path without a leading slash gives an
                // empty string.
                return if (webFilePath.startsWith("/") && path.length > 1) {
                    val subPath = path.substring(1)
                    val index = subPath.lastIndexOf("/")
                    if (index >= 0) subPath.substring(index) else "/$subPath"
                } else {
                    ""
                }
            }

            //拼接assets中的文件路径
            fun getAssetsFilePath(type: String, path: String, webFilePath: String): String {
                // Only the last segment survives, so /x/y/z.js under the KN key maps to the asset
                // KittenN_files/z.js, and any directories in the request are dropped.
                val assetsPath = when (type) {
                    LOCAL_ASSETS_KN -> "KittenN_files"
                    LOCAL_ASSETS_AIKIDS -> "KIDSAI"
                    else -> ""
                } + getLastFileName(path, webFilePath)
                ExtLog.dLocalResource("$type,最终的assets路径：$assetsPath")
                return assetsPath
            }

            try {
                // The mime type is chosen as in interceptRequest: .js and .wasm by extension,
                // otherwise the utility lookup, with application/octet-stream for an empty result.
                val mimeType: String? = when {
                    uri?.path?.endsWith(".js") == true -> "text/javascript"
                    uri?.path?.endsWith(".wasm") == true -> "application/wasm"
                    else -> MimeTypeMapUtils.getMimeTypeFromUrl(uri.toString())
                }
                val webFilePath = uri?.path ?: ""
                val realMimeType =
                    if (TextUtils.isEmpty(mimeType)) "application/octet-stream" else mimeType
                ExtLog.dLocalResource("$type,webFilePath:$webFilePath,mimeType:$realMimeType")
                val responseHeaders: MutableMap<String, String> = HashMap()
                responseHeaders["Access-Control-Allow-Origin"] = "*"
                responseHeaders["Access-Control-Allow-Headers"] = "Content-Type"
                val inputStream = when (type) {
                    LOCAL_ASSETS_KN, LOCAL_ASSETS_AIKIDS -> {
                        val assetsPath = getAssetsFilePath(type, webFilePath, webFilePath)
                        // Any failure to open the asset, not only a missing file, returns null, so
                        // the WebView fetches the original URL.
                        try {
                            ExtLog.dLocalResource("直接加载资源文件$assetsPath")
                            context.assets.open(assetsPath)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ExtLog.dLocalResource("kn资源文件不存在$assetsPath，让web自己去加载")
                            return null
                        }
                    }

                    // Zip requests are served from the SDK cache directory by last segment, so
                    // /files/abc.zip opens the cache directory followed by /abc.zip. A missing
                    // file throws FileNotFoundException, which is caught below as null.
                    LOCAL_CACHE_ZIP -> {
                        val fileName = getLastFileName(webFilePath, webFilePath)
                        val zipPath = "${CTCacheFileUtils.getCacheDir(context)}$fileName"
                        ExtLog.dLocalResource("给web的zip文件路径：$zipPath")
                        FileInputStream(zipPath)
                    }

                    // Media files are keyed by a name encoded from the whole URL. A null name or
                    // an uncached SVG returns null, and any other uncached file is downloaded
                    // inside this call before it is served.
                    LOCAL_CACHE_KN_MEDIA -> {
                        val url = uri.toString()
                        val fileName = CTCacheFileUtils.encodeUrlLocalFileName(url) ?: return null
                        if (CTCacheFileUtils.knCacheFileExist(context, fileName)) {
                            val fullPath = CTCacheFileUtils.getFullPath(context, fileName)
                            ExtLog.dLocalResource("给web的image文件已存在：$fullPath")
                            FileInputStream(fullPath)
                        } else if (url.endsWith(".svg", ignoreCase = true)) {
                            return null
                        } else {
                            // execute returns a local path or null, and the request waits for it;
                            // null hands the load back to the WebView.
                            val downloadPath =
                                CTKNImageDownload.instance.execute(context, uri.toString())
                            if (downloadPath != null) {
                                ExtLog.dKnLoad("下载完给web的image文件路径：$downloadPath")
                                FileInputStream(downloadPath)
                            } else {
                                ExtLog.dKNPreDownload("下载文件异常，让web自己去处理：$url")
                                return null
                            }
                        }
                    }

                    else -> {
                        ExtLog.dLocalResource("老方式加载")
                        // Any other type key, including LOCAL_HISTORY, opens the URI path directly
                        // as a file.
                        FileInputStream(webFilePath)
                    }
                }
                // The response uses the same headers and status as interceptRequest, and the
                // WebView reads the returned stream.
                return WebResourceResponse(
                    realMimeType, "", 200, "ok", responseHeaders, inputStream
                )
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
