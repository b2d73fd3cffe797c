/*
 * Hosts a bridge-enabled DWebView inside this view, registers the native objects that page scripts
 * call, and tracks whether a tool page has finished loading. loadUrl records the URL, clears
 * isLoadSucceed and arms a timeout runnable on the manager's handler; onPageFinished re-arms it,
 * and a CONFIG_SDK event from the syncInternal bridge cancels it and reports success or failure to
 * cmToolsManager. If the timer fires first, a one-shot handshake decides between finish and fail.
 * Request interception serves matching URLs from the cache directory or local assets, and a
 * render-process crash rebuilds the inner web view in place. callHandlerWithTimeOut wraps calls
 * into page scripts with a timer and routes replies by status.
 */
package com.melberix.toolssdk.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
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

import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.cpp.jsobjects.objects.file.CppFileJsApi
import com.melberix.toolssdk.cpp.view.CppWebViewConfig
import com.melberix.toolssdk.dsbridge.DWebView
import com.melberix.toolssdk.func.logevent.WebLogEventUtils
import com.melberix.toolssdk.jsapi.AccountJsApi
import com.melberix.toolssdk.jsapi.ApplicationJsApi
import com.melberix.toolssdk.jsapi.AudioJsApi
import com.melberix.toolssdk.jsapi.BluetoothJsApi
import com.melberix.toolssdk.jsapi.DeviceJsApi
import com.melberix.toolssdk.jsapi.DialogJsApi
import com.melberix.toolssdk.jsapi.EventJsApi
import com.melberix.toolssdk.jsapi.FileJsApi
import com.melberix.toolssdk.jsapi.OnMessageJsApi
import com.melberix.toolssdk.jsapi.RecordJsApi
import com.melberix.toolssdk.jsapi.SyncInternalJsApi
import com.melberix.toolssdk.manager.AudioPlayerManager
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.permissionx.PermissionX
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.MimeTypeMapUtils
import com.melberix.toolssdk.utils.NetWorkHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nemo.commonui.xpopup.util.KeyboardUtils
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * desc : 工具的Webview
 */
@SuppressLint("SetJavaScriptEnabled")
open class ToolsWebView(context: Context, attr: AttributeSet? = null) :
    ToolsWebViewBiz(context, attr) {


    companion object {

    }

    /**
     * URL from the latest loadUrl call. After a render-process crash it is reloaded when no
     * renderGoneListener is set.
     */
    private var lastUrl: String? = null

    /**
     * A var because onRenderProcessGone swaps in a fresh instance. Read this field each time
     * rather than keeping a reference to an old web view.
     */
    var dWebView: DWebView = DWebView(context)
    lateinit var applicationJsApi: ApplicationJsApi
    /**
     * Set true when CONFIG_SDK succeeds or the timeout handshake succeeds, and reset by loadUrl.
     * While it is false, onPageFinished re-arms the timeout and an offline network error reports a
     * load failure.
     */
    internal var isLoadSucceed = false

    /**
     * Receives load start, finish and fail events and supplies the handler that every timer here
     * is posted on. While it is null, no timeout is scheduled and load results are dropped.
     */
    var cmToolsManager: CMToolsManager? = null

    /**
     * Read by most of the local-asset checks in shouldInterceptRequest and by isToolTypePlayer.
     */
    private var currentToolType: String? = null

    /**
     * Turns true only when the page acknowledges the size event. Until then, each layout pass with
     * a non-zero size sends the event again.
     */
    internal var viewSizeNotified = false

    private lateinit var bluetoothJsApi: BluetoothJsApi
    private lateinit var deviceJsApi: DeviceJsApi
    /**
     * Nullable: if it is absent when the config timeout fires, no handshake runs and no result is
     * reported.
     */
    private var syncInternalJsApi: SyncInternalJsApi? = null
    private lateinit var recordJsApi: RecordJsApi
    private var accountJsApi: AccountJsApi? = null

    /**
     * Consulted only by the request-based shouldInterceptRequest, and only after every local-file
     * branch has missed.
     */
    private var shouldInterceptRequestCallback: WebViewShouldInterceptRequestCallback? = null

    /**
     * When set, a render crash hands reloading to this listener instead of replaying lastUrl.
     */
    private var renderGoneListener: (() -> Unit)? = null

    /**
     * Keeps the render-loss analytics event to at most one per ToolsWebView instance, however many
     * crashes occur.
     */
    private var reportRenderGone = false

    /**
     * Serializes arguments and replies for logging, and parses failed replies into IResult.
     */
    private val gson = Gson()

    //等待js回调最长等待时间
    private val jsCallTimeoutMills = 60 * 1000L

    //加载最长等待时间
    private val loadTimeoutMills = jsCallTimeoutMills + 3000

    /**
     * Created anew on every initView call. loadUrl and onPageFinished post it with
     * loadTimeoutMills, which is 60000 + 3000 = 63000 ms. A CONFIG_SDK event, destroy and
     * onDetachedFromWindow remove it.
     */
    private lateinit var jsConfigSDKTimeoutRunnable: Runnable


    init {
        // Runs before addView, so settings, bridges and clients are in place before the web view
        // joins the layout.
        initView()
        addView(dWebView)

        // 监听view宽高变化，通知web
        viewTreeObserver.addOnGlobalLayoutListener {
            // A pass at 0x0 is skipped. A later pass at, for example, 1080x1920 sends the event,
            // and so does every pass after it until the acknowledgement callback runs.
            if (!viewSizeNotified && width > 0 && height > 0) {
                ExtLog.dKnLoad("kn view宽高变化：$width,$height")
                OnMessageJsApi.postWebViewSizeChangedEvent(this, width, height) {
                    // The flag is set only inside the acknowledgement, so a size event the page
                    // never answers keeps being resent.
                    viewSizeNotified = true
                    ExtLog.dKnLoad("通知web宽高变化成功")
                }
            }
        }
        lastUrl = ""
    }

    /**
     * Configures whatever dWebView currently refers to and builds fresh bridge objects and clients
     * for it. It runs from init and again after a render-process crash.
     */
    private fun initView() {
        //用于埋点获取当前UA
        val userAgent = WebSettings.getDefaultUserAgent(context)
        //WebView调用js方法之sdk配置未返回超时runnable
        jsConfigSDKTimeoutRunnable = Runnable {
            Log.d("加载过程", "超时时间到了,发起握手检测")
            ExtLog.dKnLoad("超时时间到了,发起握手检测")
            // Runs only when neither CONFIG_SDK nor a reload cancelled it in time. If the bridge
            // still answers, the load counts as finished and an error report is sent; if it does
            // not, the load fails.
            syncInternalJsApi?.sendOnceHandshake({
                Log.d("加载过程", "握手成功了")
                ExtLog.dKnLoad("握手成功了")
                // The success branch marks the load as finished even though the config result
                // never arrived.
                cmToolsManager?.toolLoadDidFinish()
                isLoadSucceed = true
                //上报环境错误
                CMToolsManager.sendErrorReport(
                    IResult(7055,
                        ToolsError("jsConfigSDK超时, 但是dsBridge心跳接口通讯成功, WebView userAgent为:$userAgent")), null)
            }, { code, msg ->
                Log.d("加载过程", "握手也失败了")
                ExtLog.dKnLoad("握手也失败了")
                // The failure branch leaves isLoadSucceed false, so a later onPageFinished can arm
                // the timer again.
                cmToolsManager?.toolLoadDidFail(IResult(7055,
                    ToolsError("jsConfigSDK超时, 并且dsBridge心跳接口通讯失败, WebView userAgent为:$userAgent")), null)
            })
        }

        // Fills this container. onRenderProcessGone copies these params onto the replacement view.
        dWebView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        // Appends an SDK token carrying the version with "-SNAPSHOT" removed. The result is
        // "3.5.0", added after the platform default user agent.
        dWebView.settings.userAgentString = userAgent +
                " MelberixTools/" + "3.5.0-SNAPSHOT".replace("-SNAPSHOT", "")

        // File URLs may load, but scripts on file pages cannot read other file URLs or other
        // origins. Local resources reach pages through shouldInterceptRequest instead.
        dWebView.settings.allowContentAccess = true
        dWebView.settings.allowFileAccess = true
        dWebView.settings.javaScriptEnabled = true
        dWebView.settings.mediaPlaybackRequiresUserGesture = false
        dWebView.settings.allowFileAccess = true
        dWebView.settings.allowFileAccessFromFileURLs = false
        dWebView.settings.allowUniversalAccessFromFileURLs = false // file协议页面不允许访问其他来源

        // Uses the normal HTTP cache rules. Intercepted local responses bypass this cache.
        dWebView.settings.cacheMode = WebSettings.LOAD_DEFAULT

        // 设置所有Js方法可供调用
        applicationJsApi = ApplicationJsApi(this)
        recordJsApi = RecordJsApi(this)
        // Each object is exposed under the namespace string given here, and page scripts must use
        // these exact names to call it.
        dWebView.addJavascriptObject(applicationJsApi, "application")
        dWebView.addJavascriptObject(FileJsApi(this), "files")
        dWebView.addJavascriptObject(recordJsApi, "recorder")
        bluetoothJsApi = BluetoothJsApi(this)
        dWebView.addJavascriptObject(bluetoothJsApi, BluetoothJsApi.namespace)
        // Session events go to the manager. They are silently dropped while cmToolsManager is
        // null.
        dWebView.addJavascriptObject(EventJsApi(context) { cmToolsManager?.toolSessionEvent(it) },
            "events")
        // Only events named CONFIG_SDK affect load state. Any other event through this bridge is
        // ignored here.
        syncInternalJsApi =
            SyncInternalJsApi(this) { callId, event ->
                if (event.name == "CONFIG_SDK") {
                    // Cancels the timer first, so the handshake path cannot also report a result
                    // for this load.
                    cmToolsManager?.handler?.removeCallbacks(jsConfigSDKTimeoutRunnable)
                    // A null value counts as failure, not success.
                    if (event.value?.isSuccess == true) {
                        Log.d("加载过程", "configSdk成功")
                        ExtLog.dKnLoad("configSdk成功")
                        cmToolsManager?.toolLoadDidFinish()
                        isLoadSucceed = true
                        CMToolsManager.isDebug
                    } else {
                        Log.d("加载过程", "configSdk失败")
                        ExtLog.dKnLoad("configSdk失败：${event.value?.status},${event.value?.message}")
                        // A missing status falls back to 7002, and a missing message falls back to
                        // CMTStatus's description for 7002.
                        cmToolsManager?.toolLoadDidFail(IResult(event.value?.status
                            ?: 7002,
                            ToolsError(event.value?.message
                                ?: CMTStatus.getDescription(7002))))
                    }
                }
            }.also { dWebView.addJavascriptObject(it, "syncInternal") }
        deviceJsApi = DeviceJsApi(this)
        dWebView.addJavascriptObject(deviceJsApi, "device")
        dWebView.addJavascriptObject(AudioJsApi(this), "audio")
        dWebView.addJavascriptObject(DialogJsApi(this), "dialog")
        // Created without a view reference, unlike the other bridges. It is kept so destroy and
        // the account setters can reach it.
        accountJsApi = AccountJsApi().apply {
            dWebView.addJavascriptObject(this, "account")
        }

        var isNeedSetLayerType = false

        // A hardware layer is forced only when the lowercased Build.MODEL equals this one model
        // string. Every other device keeps the default layer type.
        val isVivoX9 = Build.MODEL.toString().lowercase() == "vivo x9"
        if (isVivoX9) {
            isNeedSetLayerType = true
        }

        if (isNeedSetLayerType) {
            dWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        // Remote debugging of web contents is switched on only in debug mode.
        if (CMToolsManager.isDebug) {
            DWebView.setWebContentsDebuggingEnabled(true)
        }

        dWebView.webChromeClient = object : WebChromeClient() {

            // Grants only video capture, and only if the app already holds CAMERA. Other resources
            // in the request are not granted, and without the permission the whole request is
            // denied.
            override fun onPermissionRequest(request: PermissionRequest?) {
                if (PermissionX.isGranted(context, Manifest.permission.CAMERA)) {
                    request?.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                } else {
                    request?.deny()
                }
            }
        }
        dWebView.webViewClient = object : WebViewClient() {

            // Handled only when the crashed view is the current dWebView, and then it returns true
            // to mark the loss as handled. For any other view, the superclass result is returned.
            override fun onRenderProcessGone(
                view: WebView,
                detail: RenderProcessGoneDetail?
            ): Boolean {
                Log.d("摄像头", "onRenderProcessGone")
                DeviceJsApi.setWebViewRenderGone(true)
                Log.d("摄像头", "发生了崩溃,改为true")
                if (view === dWebView) {
                    //如果渲染进程崩溃,要重新刷新页面
                    val oldLayoutParams = dWebView.layoutParams
                    // Destroying first removes the pending timer through its current reference,
                    // before initView replaces jsConfigSDKTimeoutRunnable. It also releases the
                    // old bridges and detaches the old view.
                    destroyWebView()
                    dWebView = DWebView(context)
                    dWebView.layoutParams = oldLayoutParams
                    // Registers new bridge objects and clients on the new instance. Listeners set
                    // earlier on the old DeviceJsApi and AccountJsApi are not carried over.
                    initView()
                    addView(dWebView)
                    //如果需要刷新,可以回调通知外部处理
                    if (renderGoneListener != null) {
                        renderGoneListener?.invoke()
                    } else {
                        //内部处理
                        cmToolsManager?.createStartTime = null
                        JSHookAop.loadUrl(dWebView, lastUrl)
                        dWebView.loadUrl(lastUrl)
                    }
                    // The event is reported once even if the renderer dies repeatedly.
                    if (!reportRenderGone) {
                        //埋一次异常
                        WebLogEventUtils.renderGone(lastUrl)
                        reportRenderGone = true
                    }
                    return true
                }
                return super.onRenderProcessGone(view, detail)
            }

            // Each finished page restarts the full 63000 ms wait. Once the load has succeeded, it
            // only clears any pending timer.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d("加载过程", "pageFinished")
                ExtLog.dKnLoad("onPageFinished")
                cmToolsManager?.handler?.apply {
                    //重新开始sdk配置超时计时
                    removeCallbacks(jsConfigSDKTimeoutRunnable)

                    if (!isLoadSucceed) postDelayed(jsConfigSDKTimeoutRunnable, loadTimeoutMills)
                }
            }

            // Serves a file inside the app cache directory as a 200 response with permissive CORS
            // headers. It returns null, letting WebView load normally, when the path lies outside
            // cacheDir or the file is missing.
            fun interceptRequest(url: Uri?): WebResourceResponse? {
                val headers = HashMap<String, String>()
                headers["Access-Control-Allow-Origin"] = "*"
                headers["Access-Control-Allow-Headers"] = "Content-Type"
                var response: WebResourceResponse? = null
                try {
                    val loadUrl = url?.path
                    //只读取应用缓存目录内的文件
                    if (!File(loadUrl ?: "").canonicalPath.startsWith(context.cacheDir.canonicalPath + File.separator)) return null
                    // ".js" and ".wasm" get fixed types; WebAssembly streaming compilation
                    // requires application/wasm. Other files use MimeTypeMapUtils, and an empty
                    // result becomes application/octet-stream.
                    val mimeType =
                        if (loadUrl?.endsWith(".js") == true) "text/javascript" else if (loadUrl?.endsWith(
                                ".wasm") == true) "application/wasm" else MimeTypeMapUtils.getMimeTypeFromUrl(
                            url.toString())
                    // The opened FileInputStream is handed to WebView as the response body.
                    response = WebResourceResponse(
                        if (TextUtils.isEmpty(mimeType)) "application/octet-stream" else mimeType!!,
                        "",
                        200,
                        "ok",
                        headers,
                        FileInputStream(loadUrl ?: "")
                    )
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                return response
            }

            // The first matching branch wins. Only requests that no local branch claims reach the
            // external callback and then default loading.
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                val uri = request?.url
                ExtLog.dShouldInterceptRequest("原始1：$uri")
                if (uri?.path?.startsWith("https://codemaotools") == true) {
                    val result = uri.path?.substring(uri.path?.indexOf("https://codemaotools")!! + 1)
                    return interceptRequest(Uri.parse(result))
                } else if (uri?.scheme?.startsWith("file") == true) {
                    // The file: path is served only if it lies inside cacheDir. Otherwise
                    // interceptRequest returns null and the default loader handles the URL.
                    return interceptRequest(Uri.parse(uri.path))
                } else if (CppFileJsApi.isKnAssetsMatch(currentToolType, uri?.toString())) {
                    // Most of the asset checks below take currentToolType, so setToolType must run
                    // before loading for them to match. Each branch passes only the path to
                    // loadLocalAssets along with its source kind.
                    val path = Uri.parse(uri?.path)
                    return CppWebViewConfig.loadLocalAssets(context,
                        path, CppWebViewConfig.LOCAL_ASSETS_KN)
                } else if (CppFileJsApi.isAIKidsMatch(uri?.toString())) {
                    val path = Uri.parse(uri?.path)
                    return CppWebViewConfig.loadLocalAssets(context, path,
                        CppWebViewConfig.LOCAL_ASSETS_AIKIDS)
                } else if (CppFileJsApi.isKnZip(currentToolType, uri?.toString())) {
                    val path = Uri.parse(uri?.path)
                    return CppWebViewConfig.loadLocalAssets(context, path,
                        CppWebViewConfig.LOCAL_CACHE_ZIP)
                } else if (CppFileJsApi.isKnImage(currentToolType, uri?.toString())) {
                    // Unlike the other asset branches, this one passes the full URI rather than
                    // just its path.
                    return CppWebViewConfig.loadLocalAssets(context, uri,
                        CppWebViewConfig.LOCAL_CACHE_KN_MEDIA)
                } else {
                    // Used only when both view and request are non-null. A null response from the
                    // callback falls through to default loading.
                    if (view != null && request != null) shouldInterceptRequestCallback?.getResponse(view, request)?.let {
                        return it
                    }
                    return super.shouldInterceptRequest(view, request)
                }
            }

            // Same routing as the request-based overload, with three differences. The prefix is
            // tested on the full URL, the zip check runs before the AIKids check, and there is no
            // external callback.
            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                val uri: Uri? = Uri.parse(url)
                ExtLog.dShouldInterceptRequest("原始2：$uri")
                if (url?.startsWith("https://codemaotools") == true) {
                    val result = uri?.path?.substring(uri.path?.indexOf("https://codemaotools")!! + 1)
                    return interceptRequest(Uri.parse(result))
                } else if (uri?.scheme?.startsWith("file") == true) {
                    return interceptRequest(Uri.parse(uri.path))
                } else if (CppFileJsApi.isKnAssetsMatch(currentToolType, uri?.toString())) {
                    val path = Uri.parse(uri?.path)
                    return CppWebViewConfig.loadLocalAssets(context,
                        path, CppWebViewConfig.LOCAL_ASSETS_KN)
                } else if (CppFileJsApi.isKnZip(currentToolType, uri?.toString())) {
                    val path = Uri.parse(uri?.path)
                    return CppWebViewConfig.loadLocalAssets(context,
                        path, CppWebViewConfig.LOCAL_CACHE_ZIP)
                } else if (CppFileJsApi.isAIKidsMatch(uri?.toString())) {
                    val path = Uri.parse(uri?.path)
                    return CppWebViewConfig.loadLocalAssets(context, path,
                        CppWebViewConfig.LOCAL_ASSETS_AIKIDS)
                } else if (CppFileJsApi.isKnImage(currentToolType, uri?.toString())) {
                    return CppWebViewConfig.loadLocalAssets(context, uri,
                        CppWebViewConfig.LOCAL_CACHE_KN_MEDIA)
                } else {
                    return super.shouldInterceptRequest(view, url)
                }
            }

            // Reports load start for every page start, including reloads after a render crash.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.d("加载过程", "webViewClient onPageStarted")
                ExtLog.dKnLoad("onPageStarted")
                cmToolsManager?.toolLoadDidStart()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // WebResourceError.getDescription exists only on API 23 and above, so older
                // versions pass null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkReceivedUrlError(request?.url?.toString(), error?.description)
                } else {
                    checkReceivedUrlError(request?.url?.toString(), null)
                }
            }

            // Any certificate error stops the request. Nothing is reported to the manager from
            // here.
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                //失败不处理
                handler?.cancel()
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                // HTTP error statuses take the same path as network errors, with the reason phrase
                // as the description.
                super.onReceivedHttpError(view, request, errorResponse)
                checkReceivedUrlError(request?.url?.toString(), errorResponse?.reasonPhrase)
            }

            @Suppress("DEPRECATION")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // The legacy callback feeds the same check as the newer overloads.
                checkReceivedUrlError(failingUrl, description)
            }

            /**
             * 检查是否是需要处理的 url
             * @param url
             */
            private fun checkReceivedUrlError(url: String?, description: CharSequence?) {
                //判断是否有网络
                if (!NetWorkHelper.isConnect(context) && !isLoadSucceed) {
                    // Fails the load only while offline and not yet loaded; all other errors are
                    // just logged. Every error callback ends up here, so several failing resources
                    // can report failure more than once.
                    cmToolsManager?.toolLoadDidFail(IResult(31611, ToolsError("网络异常")))
                }
                Log.d("加载过程", "receivedError:$description")
                ExtLog.dKnLoad("receivedError:$description")
            }
        }

        // Called after the full setup, and again after each render-crash rebuild.
        webViewSettingOver()
    }

    /**
     * Subclass hook with no default behavior.
     */
    open fun webViewSettingOver() {}

    /**
     * Calls a page handler and routes the reply to success or fail. A timer posted for 60000 ms
     * calls fail(7052) and sets timedOut, and a reply arriving after that is ignored. If
     * cmToolsManager or its handler is null, no timer is set and a missing reply never triggers
     * fail.
     */
    fun callHandlerWithTimeOut(
        method: String?,
        args: Array<JSONObject>,
        success: (JSONObject?) -> Unit,
        fail: (Int, String?) -> Unit
    ) {

        val timedOut = AtomicBoolean(false)
        val jsCallTimeOutRunnable = Runnable {
            timedOut.set(true)
            fail.invoke(7052, "call js method time out!!")
            //埋指标
            if ("application.onMessage" != method) {
                WebLogEventUtils.timeout("原生调用js超时", method)
            }
            ExtLog.dJsCall("callHandler结果超时")
        }
        //60s检查是否超时
        cmToolsManager?.handler?.postDelayed(jsCallTimeOutRunnable, jsCallTimeoutMills)
        ExtLog.dJsCall("回调DWebVie的callHandler,方法:$method,参数:${gson.toJson(args)}")
        dWebView.callHandler(method, args) {
            //表示有回调
            if (timedOut.get()) return@callHandler
            cmToolsManager?.handler?.removeCallbacks(jsCallTimeOutRunnable)
            try {
                ExtLog.dJsCall("callHandler返回结果,方法:$method,参数:${gson.toJson(it)}")
                // A status of 2000 or below is success, and the body object, if present, goes to
                // success. A higher status, or no status at all, is parsed into IResult and passed
                // to fail. For example, {"status":3001,"body":{"message":"x"}} yields fail(3001,
                // "x").
                if (it.has("status")) {
                    // A status that is not an Int, or a body that is not a JSONObject, throws here
                    // and is reported as 7054 by the catch below.
                    val status = it["status"] as Int
                    //如果status在2000以内,走成功回调
                    if (status <= 2000) {
                        if (it.has("body")) {
                            success.invoke(it["body"] as JSONObject)
                        } else {
                            success.invoke(null)
                        }
                    }else {
                        val result = gson.fromJson<IResult<ToolsError?>>(
                            it.toString(),
                            object : TypeToken<IResult<ToolsError?>>() {}.type
                        )
                        fail.invoke(result.status, result.body?.message)
                        //其他状态都算错
                        WebLogEventUtils.error("${gson.toJson(it)}", method)
                    }
                } else {
                    val result = gson.fromJson<IResult<ToolsError?>>(
                        it.toString(),
                        object : TypeToken<IResult<ToolsError?>>() {}.type
                    )
                    fail.invoke(result.status, result.body?.message)
                    //其他状态都算错
                    WebLogEventUtils.error("${gson.toJson(it)}", method)
                }
            } catch (e: Exception) {
                // Any parse or cast error becomes fail(7054) plus an exception event. The timer
                // has already been removed at this point.
                e.printStackTrace()
                fail.invoke(
                    7054,
                    "js method: $method, OnReturnValue error "
                )
                //埋指标
                WebLogEventUtils.exception("$e", method)
            }
        }
    }

    /**
     * Behaves like the overload above, but the timeout is the caller's timeOut in milliseconds and
     * replies are logged to the load channel.
     */
    fun callHandlerWithTimeOut(
        method: String?,
        args: Array<JSONObject>,
        timeOut: Long,
        success: (JSONObject?) -> Unit,
        fail: (Int, String?) -> Unit
    ) {

        val timedOut = AtomicBoolean(false)
        val jsCallTimeOutRunnable = Runnable {
            timedOut.set(true)
            fail.invoke(7052, "call js method time out!!")
            //埋指标
            if ("application.onMessage" != method) {
                WebLogEventUtils.timeout("原生调用js超时", method)
            }
            ExtLog.dJsCall("callHandler结果超时")
        }
        //timeOut后检查是否超时
        cmToolsManager?.handler?.postDelayed(jsCallTimeOutRunnable, timeOut)
        Log.d("ToolsWebView", "callHandlerWithTimeOut: method: $method , arguments: ${gson.toJson(args)}")
        dWebView.callHandler(method, args) {
            //表示有回调
            if (timedOut.get()) return@callHandler
            cmToolsManager?.handler?.removeCallbacks(jsCallTimeOutRunnable)
            try {
                Log.d("加载过程", "web返回的结果:$it")
                ExtLog.dKnLoad("web返回的结果:$it")
                if (it.has("status")) {
                    val status = it["status"] as Int
                    //如果status在2000以内,走成功回调
                    if (status <= 2000) {
                        if (it.has("body")) {
                            success.invoke(it["body"] as JSONObject)
                        } else {
                            success.invoke(null)
                        }
                    } else {
                        val result = gson.fromJson<IResult<ToolsError?>>(
                            it.toString(),
                            object : TypeToken<IResult<ToolsError?>>() {}.type
                        )
                        fail.invoke(result.status, result.body?.message)
                        //其他状态都算错
                        WebLogEventUtils.error("${gson.toJson(it)}", method)
                    }
                } else {
                    val result = gson.fromJson<IResult<ToolsError?>>(
                        it.toString(),
                        object : TypeToken<IResult<ToolsError?>>() {}.type
                    )
                    fail.invoke(result.status, result.body?.message)
                    //其他状态都算错
                    WebLogEventUtils.error("${gson.toJson(it)}", method)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                fail.invoke(
                    7054,
                    "js method: $method, OnReturnValue error "
                )
                //埋指标
                WebLogEventUtils.exception("$e", method)
            }
        }
    }

    /**
     * Records lastUrl for crash reloads, starts loading and clears isLoadSucceed. It then restarts
     * the 63000 ms config timer, so a timer left from a previous load cannot report on this one.
     */
    fun loadUrl(url: String) {
        this.lastUrl = url
        JSHookAop.loadUrl(dWebView, url)
        dWebView.loadUrl(url)
        this.isLoadSucceed = false
        cmToolsManager?.handler?.apply {
            //重新开始sdk配置超时计时
            removeCallbacks(jsConfigSDKTimeoutRunnable)
            postDelayed(jsConfigSDKTimeoutRunnable, loadTimeoutMills)
        }
    }

    /**
     * Must be set before loading for the tool-type asset checks in shouldInterceptRequest to
     * match.
     */
    fun setToolType(currentToolType: String?) {
        this.currentToolType = currentToolType
    }

    /**
     * Exact, case-sensitive comparison; a null tool type returns false.
     */
    fun isToolTypePlayer(): Boolean {
        return "KN_PLAYER" == currentToolType
    }

    /**
     * Replaces any previous callback. The field lives on this view, so it survives a render-crash
     * rebuild.
     */
    fun setWebViewInterceptCallback(callback: WebViewShouldInterceptRequestCallback) {
        shouldInterceptRequestCallback = callback
    }

    /**
     * 如果外部取消页面监听或销毁了当前页面,则调用此方法停止WebView的后台动作
     */
    fun destroyWebView() {
        // Delegates to destroy, which performs the whole teardown.
        destroy()
    }

    /**
     * Tears down in order: super, the pending config timer, each bridge's resources, then the
     * inner web view. Every step shares one try, so an exception at any step skips all the steps
     * after it.
     */
    override fun destroy() {
        try {
            super.destroy()
            cmToolsManager?.handler?.removeCallbacks(jsConfigSDKTimeoutRunnable)
            bluetoothJsApi.destroy()
            deviceJsApi.destroy()
            syncInternalJsApi?.destroy()
            recordJsApi.destroy()
            accountJsApi?.destroy()
            //移除dWebView
            val parent = dWebView.parent
            // The view is removed from its parent before destroy is called on it.
            if (parent is ViewGroup) {
                parent.removeView(dWebView)
            }
            dWebView.stopLoading()
            // Turning off JavaScript before destroy stops further script execution during
            // teardown.
            dWebView.settings.javaScriptEnabled = false
            dWebView.clearHistory()
            dWebView.clearView()
            dWebView.removeAllViews()
            dWebView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onStop() {
        Log.d("加载", "执行ToolsWebView的stop")
        // Tells the page it stopped, then resets every audio item's state and clears the player's
        // stop action.
        OnMessageJsApi.postPageStopEvent(this)
        AudioPlayerManager.getPlayer().resetAllAudioBeanState()
        AudioPlayerManager.getPlayer().addStopAction(null)
    }

    fun onResume() {
        Log.d("加载", "执行ToolsWebView的onResume")
        // Only notifies the page. Audio state reset in onStop is not restored here.
        OnMessageJsApi.postPageResumeEvent(this)
    }

    /**
     * 如果当前View附加到Window
     * 注册键盘事件监听
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with removeKeyboardListener in onDetachedFromWindow, so each attach registers
        // exactly one listener.
        initKeyboardListener()
    }


    /**
     * 如果当前View脱离Window
     * 移除键盘事件监听
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeKeyboardListener()
        // Detaching also cancels the config timer, so a view removed mid-load never reports a
        // timeout result.
        cmToolsManager?.handler?.removeCallbacks(jsConfigSDKTimeoutRunnable)
        AudioPlayerManager.getPlayer().addStopAction(null)
    }

    private fun initKeyboardListener() {
        context?.let {
            // Requires context to be an Activity; the cast throws otherwise. Each keyboard height
            // is forwarded to the page, and a height of 0, meaning the keyboard closed, hides the
            // system bars again.
            KeyboardUtils.registerSoftInputChangedListener(context as Activity,
                this) { height ->
                OnMessageJsApi.postSoftKeyboardChangedEvent(this, height)
                //高度为0表示键盘消失了
                if (height == 0) {
                    //隐藏系统栏
                    CMToolsAppUtils.hideSystemUI(context as? Activity)
                }
                Log.d("ToolsWebView", "initKeyboardListener: $height")
            }
        }
    }

    private fun removeKeyboardListener() {
        // Like registration, this requires an Activity context.
        val decorView = (context as Activity).window.decorView
        decorView.let {
            KeyboardUtils.removeLayoutChangeListener(it, this)
        }
    }

    /**
     * 第一次打开摄像头时,需要权限申请
     */
    fun setCameraPrepareListener(prepareListener: (((Boolean) -> Unit) -> Unit)?) {
        // The listener receives a (Boolean) -> Unit callback to report the outcome to. It is
        // stored on the current DeviceJsApi, so a render-crash rebuild drops it.
        deviceJsApi.cameraPrepareListener = prepareListener
    }

    fun setAccountListener(accountListener: AccountJsApi.AccountListener) {
        // Stored on the current AccountJsApi; a render-crash rebuild creates a new one without it.
        accountJsApi?.setAccountCallback(accountListener)
    }

    /**
     * 设置是否绑定了手机号
     */
    fun setBindPhoneResult(isBindPhone: Boolean) {
        // Forwarded to the account bridge, so the page can read it through the account namespace.
        accountJsApi?.setBindPhoneResult(isBindPhone)
    }

    /**
     * 设置是否登录成功
     */
    fun setLoginResult(isLoginSuccess: Boolean) {
        // Forwarded to the account bridge in the same way as the bind-phone result.
        accountJsApi?.setLoginResult(isLoginSuccess)
    }

    fun setRenderGoneListener(listener: () -> Unit) {
        // Once set, onRenderProcessGone calls this instead of reloading lastUrl itself.
        this.renderGoneListener = listener
    }

}
