/*
 * Hosts a course H5 page in a dsbridge X5DWebView and connects it to native recording, sharing,
 * sensor and navigation features. initData reads the launch extras, which are either a router URI
 * or a CourseWebBean with an optional CourseDetailLink. It then runs initNewCourseData, initUtil,
 * initWebView and initListener in that order, syncs the token cookie and loads the page behind a
 * loading dialog. JavaScript reaches native code through the DsbridgeApi listener and two
 * @JavascriptInterface objects, and native code answers through callWebMethod. Mutable fields such
 * as isCloseAll, backUrl, newReloadUrl, isUploadOldProtocol and isNeedReload link the bridge
 * callbacks, back handling and EventBus results.
 */
package com.melberix.lunar.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline

import cn.melberix.android.account.util.DeviceInformationUtil
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupAnimation

import com.callera.cutils.util.LogUtils
import com.melberix.cmlog.CMLog
import com.dranorel.creativecenter.customview.FrameImageView
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.creativestore.bean.TiltMsg
import com.melberix.creativestore.dsbridge.DWebView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.R
import com.melberix.lunar.router
import com.melberix.lunar.routerErrorToast
import com.melberix.lunar.bean.CourseAtta
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.bean.NewMediaCheckData
import com.melberix.lunar.bean.PythonEntryBean
import com.melberix.lunar.bean.ReloadFilePunchEvent
import com.melberix.lunar.bean.UpdatePackageProgress
import com.melberix.lunar.bean.WebTitleConfig
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.CourseMaterialWorkCache
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.catcoin.CatCoinManager
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.data.CREATION_TYPE_SET
import com.melberix.lunar.coursemodule.data.KidsWorkIdCacheHelper
import com.melberix.lunar.coursemodule.data.KnWorkIdCacheHelper
import com.melberix.lunar.coursemodule.data.PythonWorkIdCacheHelper
import com.melberix.lunar.dialog.pop.CvCommonCenterPopupView
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.download.resourcedb.robot.RobotDaoHelper
import com.melberix.lunar.event.InstallPermissionResult
import com.melberix.lunar.event.KNWorkSaveEV
import com.melberix.lunar.event.OpenPhotoWorkEv
import com.melberix.lunar.event.PythonWorkSaveEV
import com.melberix.lunar.event.WebLoginEvent
import com.melberix.lunar.event.WorkUplodSuccessEV
import com.melberix.lunar.festival.FestivalPopManager
import com.melberix.lunar.http.DiscoveryNetUtil
import com.melberix.lunar.http.DsbridgeApi
import com.melberix.lunar.presenter.CourseNavigationHelper
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.ui.KidsActivity
import com.melberix.lunar.util.Accelerometer
import com.melberix.lunar.util.ClassBoardReportHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.FeatureFlags
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.MicUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.RobotHelper
import com.melberix.lunar.util.SDCardUtils
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.load
import com.melberix.lunar.util.removeStatusPadding
import com.melberix.lunar.util.setDialogWindow
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.webview.DsbrigeViewV22
import com.melberix.lunar.webview.InterceptRequestHelper
import com.melberix.lunar.webview.OldJs
import com.melberix.lunar.webview.WebLifecycleTrack
import com.melberix.utils.util.CuBarUtils
import com.dranorel.creativestore.bean.RobotWorksEvent
import com.prinetia.xzz.utils.FileHelper
import com.prinetia.xzz.utils.HandlerUtil
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.StatusBarUtil
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.tauth.Tencent

import java.net.URL

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import wendu.dsbridge.OnReturnValue
import wendu.dsbridge.X5DWebView

/**
 * 课程H5页面
 */
@SuppressLint("SetJavaScriptEnabled")
class CourseWebViewActivity : BaseActivity2() {

    /**
     * Read in initData from the "fromKnPlayer" extra. When true, initWebView appends one more
     * token to the user agent after currentUA has been built, so currentUA never contains that
     * token.
     */
    private var fromKnPlayer = false

    private var courseWebBean: CourseWebBean? = null // 课程web跳转
    private val discoveryNetUtil = DiscoveryNetUtil(this)// 网络请求
    private var authorizedDomainName = "https://mobile.examplecorp.example"

    private var isGetAuthorizedDomainName = false // 是否获取过授权域名
    /**
     * The fullscreen view handed over by onShowCustomView. It is held until onHideCustomView
     * removes it from courseWebFullscreen.
     */
    private var mCustomView: View? = null// 当前自定义view
    /**
     * A non-null value means a custom view is already showing, so a second onShowCustomView call
     * hides the current view instead of stacking a new one.
     */
    private var mCustomCallback: WebChromeClient.CustomViewCallback? = null// 自定义view的回调
    /**
     * Divided by the screen aspect ratio in onShowCustomView to get the custom view's height.
     * While it is 0 that height is 0, and the view falls back to MATCH_PARENT.
     */
    private var videoWidth = 0// 视频宽度

    /**
     * Set from JavaScript through JavaScriptLoadingInterface.onLoadFailed, which runs on the
     * bridge thread rather than the main thread.
     */
    private var isLoadFail = false //加载课程详情页面是否失败
    private var pageTitle = ""
    /**
     * Set from JavaScript through JavaScriptLoadingInterface.onLoadFinished. Like isLoadFail, it
     * is written from the bridge thread.
     */
    private var isLoadFinish = false//加载课程详情页面是否完成
    /**
     * Raised before opening the video-punch page, a router target or a picture work. onResume
     * reloads once and clears the flag, but only while isNeedRefreshWhenBack is also true.
     */
    private var isNeedReload = false// 视频打卡回来，页面是否需要刷新

    /**
     * The pending answer channel for the page's file input. onActivityResult completes it for
     * request 100 and then sets it to null, so that the WebView can ask for a file again.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * The bridge's toggleRecorder stops it, gives it the shared handler and starts it. onDestroy
     * stops it again.
     */
    val mic = MicUtils()
    /**
     * Created in initUtil. Each incoming message is turned into a callWebMethod message by its
     * what code. onDestroy removes every pending callback and message.
     */
    var handler: HandlerUtil<Activity>? = null
    private var accelerometer: Accelerometer? = null
    /**
     * The loading dialog. showLoading creates it lazily and reuses it, hideLoading dismisses it,
     * and onDestroy drops it.
     */
    private var dialog: Dialog? = null

    /**
     * The last KN save result received over EventBus. jumpToScreenRecord uses its workId and
     * workName only when both cache lookups return 0.
     */
    private var knWorkSaveEV: KNWorkSaveEV? = null
    /**
     * The last Python save result received over EventBus. It is used the same way as knWorkSaveEV,
     * but on the Python branch.
     */
    private var pyWorkSaveEV: PythonWorkSaveEV? = null
    private var detailLink: CourseDetailLink? = null
    /**
     * Taken from staticLink.showCommentStepId. An empty value makes initNewCourseData pick a step
     * by editor type instead of by id.
     */
    private var currentStepId = ""// 指定解析的步骤id
    /**
     * Chosen in initNewCourseData. Its type (4, 12, 15 or 17) and the course editorType together
     * pick the editor that jumpToScreenRecord opens.
     */
    private var currentNormalStep: NormalDetailStep? = null //当前step的数据

    /**
     * routerTitle, routerId and uri are filled only when the FROM_ROUTER extra is true.
     */
    private var routerTitle: String? = null
    private var fromRouter = true
    private var routerId: String? = null
    private var uri: Uri? = null

    /**
     * The base WebView user agent plus the app suffix. getAppMobileRequest returns it to the page
     * as toolUserAgent.
     */
    private var currentUA = ""

    /**
     * Volatile because bridge callbacks write it while EventBus delivery reads it. True means the
     * next ReloadFilePunchEvent reloads the page with newReloadUrl, and false means the file list
     * goes to the page through a JS handler. executeGoToScreenRecord sets it to true and
     * jumpToUploadPictureVideo sets it to false.
     */
    @Volatile
    private var isUploadOldProtocol = true

    /**
     * Stays null until the page calls beginNativeTrack. From then on onResume and onPause forward
     * to it.
     */
    private var webLifecycleTrack: WebLifecycleTrack? = null

    /**
     * The last page title that onReceivedTitle actually displayed. It stays empty for titles that
     * look like web addresses.
     */
    var curPageTitle = ""

    /**
     * Created on first use, which is executeShareQq checking whether the client app is installed.
     */
    private val tx: Tencent by lazy {
        Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.melberix.lunarb2c.qq.fileprovider")
    }


    /**
     * Returns an empty string when the launcher did not put a "viewName" extra.
     */
    override fun viewName(): String {
        return intent.getStringExtra("viewName") ?: ""
    }

    /**
     * The order of calls below matters. courseWebBean must be set before initWebView hands it to
     * DsbridgeApi, detailLink must be set before initNewCourseData reads its steps, and synCookies
     * must run before the first loadUrl so that the token cookie goes with the first request.
     */
    override fun initData() {
        StatusBarUtil.setStatusBarDark(this, false, 0)

        // The status-bar guideline moves only when a positive status bar height is reported, so a
        // 0 leaves the layout's own value.
        CuBarUtils.getStatusBarHeight().takeIf { it > 0 }?.let {
            findViewById<Guideline>(R.id.guide_line_bottom_status_bar).setGuidelineBegin(it)
        }
        fromRouter = intent.getBooleanExtra("FROM_ROUTER", true)

        // With the flag on, the detail link comes from the companion's static field, which
        // startActivity set just before launching. Otherwise it comes from the Parcelable extra.
        // onDestroy clears the static field unless the activity is only being recreated.
        detailLink = if (FeatureFlags.useGlobalDetailLink()) {
            globalDetailLink
        } else {
            intent.getParcelableExtra("detailLink")
        }

        fromKnPlayer = intent.getBooleanExtra("fromKnPlayer", false)
        if (fromRouter) {
            uri = intent.getParcelableExtra<Uri>("uri")
            routerId = intent.getStringExtra("id")
            routerTitle = intent.getStringExtra("title")
            // Router launches carry the page URL inside the uri string. For example
            // "a?id=1&url=b?c=2" gives "b?c=2". A null uri becomes the string "null", which has no
            // "url=", so the URL is empty.
            courseWebBean = CourseWebBean(getUrlFormRouter(uri.toString()), showBottom = true)

            // Router mode hides the whole header and shows the bottom bar without the edit button.
            showHead(false, false)
            showBottom(true, false)
        } else {

            courseWebBean = intent.getParcelableExtra("courseWebBean")
            showHead(courseWebBean?.showHead == true, courseWebBean?.showBack == true)
            showBottom(courseWebBean?.showBottom == true)
        }

        initNewCourseData()
        initUtil()
        initWebView()
        initListener()

        changeUI()
        synCookies(courseWebBean?.url ?: "")
        findViewById<X5DWebView>(R.id.courseWebContent).apply {
            // Passes the URL to the analytics JS hook before the WebView loads it. Every loadUrl
            // in this class is paired with the same hook call in the same order.
            JSHookAop.loadUrl(this, courseWebBean?.url ?: "")
            loadUrl(courseWebBean?.url ?: "")
        }
        // The dialog stays up until onPageFinished or one of the onReceivedError overloads calls
        // hideLoading.
        showLoading()
        if (fromRouter) {
            // The visit event uses VideoDetailActivity's static TITLE and the uri's "workId" query
            // parameter. A missing parameter becomes an empty string.
            CmHelper.sendPlayerVisitEvent(
                this,
                routerId ?: "",
                VideoDetailActivity.TITLE ?: "",
                uri?.getQueryParameter("workId").orEmpty()
            )
        }
        courseWebBean?.apply {
            // Kids courses keep the replay button's space in the layout but hide it (INVISIBLE
            // rather than GONE).
            if (isKids) {
                findViewById<ImageView>(R.id.courseWebBottomReplay).visibility =
                    View.INVISIBLE
            }

        }
        // Link types 3 and 6 start class-board reporting. The helper gets lambdas rather than
        // values, so it reads courseWebBean and the heartbeat interval from detailLink each time
        // it reports. As a lifecycle observer it follows this activity's lifecycle.
        if (courseWebBean?.linkType == 3 || courseWebBean?.linkType == 6) {
            //开启打点上报
            val helper = ClassBoardReportHelper(
                false,
                {
                    ClassBoardReportHelper.CourseReportInfo(
                        courseWebBean?.termId,
                        courseWebBean?.courseId,
                        courseWebBean?.linkId
                    )
                },
                {
                    detailLink?.staticCourse?.heartbeatInterval
                })
            lifecycle.addObserver(helper)
        }
    }

    //从url参数中获取url的值
    private fun getUrlFormRouter(url: String): String {
        // Everything after the first "url=" is returned unchanged and undecoded. When there is no
        // "url=", indexOf gives -1 and the result is "".
        val param = "url="
        val index = url.indexOf(param)
        return if (index == -1) {
            ""
        } else {
            url.substring(index + param.length)
        }
    }

    /**
     * For linkType 6 the header becomes white with the dark back icon and dark title text, and the
     * web content is moved below it.
     */
    private fun changeUI() {
        if (courseWebBean?.linkType == 6) {
            if (courseWebBean?.linkType == 6) {
                findViewById<View>(R.id.courseWebHeadBg).setBackgroundResource(com.melberix.boxtool.R.color.white)
                findViewById<ImageView>(R.id.courseWebHeadBack).setImageResource(com.melberix.lunarb2c.R.drawable.common_back)
                findViewById<FontTextView>(R.id.courseWebHeadContent)
                    .setTextColor(color(com.melberix.lunarb2c.R.color._3F3C3C))
            }
            moveDownWebContent()
        }
    }

    /**
     * Sets the header height first, then re-anchors the WebView's top to the header's bottom by
     * cloning the constraints, editing them and applying them back. modifyNativeTitle also calls
     * this when the page leaves fullscreen.
     */
    private fun moveDownWebContent() {
        findViewById<View>(R.id.courseWebHeadBg).layoutParams.height =
            dimen(cn.melberix.cv.imview.R.dimen.dp_84)


        val constraintSet = ConstraintSet()
        val wrap = findViewById<ConstraintLayout>(R.id.courseWebWrap)
        constraintSet.clone(wrap)
        findViewById<X5DWebView>(R.id.courseWebContent).apply {
            // The old top constraint is cleared first so that the new connect is the only top
            // anchor.
            constraintSet.clear(id, ConstraintSet.TOP)
            constraintSet.connect(
                id,
                ConstraintSet.TOP,
                this@CourseWebViewActivity.findViewById<View>(R.id.courseWebHeadBg).id,
                ConstraintSet.BOTTOM
            )
        }
        constraintSet.applyTo(wrap)
        StatusBarUtil.setStatusBarDark(this, true, 0)
    }

    /**
     * Pages whose URL contains "unit-study-report" skip WebView.onResume, in the same way that
     * onPause skips WebView.onPause. The page gets RESUME_PLAYER before super.onResume runs.
     */
    override fun onResume() {
        if (courseWebBean?.url?.contains("unit-study-report") != true)
            findViewById<X5DWebView>(R.id.courseWebContent).onResume()
        resumePlayerSound()

        super.onResume()

        // Forwarded only after the page has called beginNativeTrack. Until then webLifecycleTrack
        // is null.
        webLifecycleTrack?.onResume(findViewById<X5DWebView>(R.id.courseWebContent))

        // 分享返回后领取猫币
        if (SPUtil.getInstance().getBoolean("isShareBack")) {
            // Coins for sharing are requested for every link type except 3. The stored flag is
            // reset afterwards, so each share is rewarded at most once.
            courseWebBean?.apply {
                if (linkType != 3)
                    CatCoinManager.getInstance().requestCatCoin(this@CourseWebViewActivity, "share", courseId)
            }
            SPUtil.getInstance().put("isShareBack", false)
        }
        // Both flags must be true. isNeedReload is cleared before reload so that the next resume
        // does not reload again.
        if (isNeedRefreshWhenBack && isNeedReload) {
            isNeedReload = false
            findViewById<X5DWebView>(R.id.courseWebContent).reload()
        }

    }

    /**
     * PAUSE_PLAYER is posted before super.onPause. Report pages keep their WebView running, just
     * as they do in onResume.
     */
    override fun onPause() {
        if (courseWebBean?.url?.contains("unit-study-report") != true)
            findViewById<X5DWebView>(R.id.courseWebContent).onPause()
        pausePlayerSound()
        super.onPause()

        webLifecycleTrack?.onPause(findViewById<X5DWebView>(R.id.courseWebContent))
    }

    /**
     * The WebView is torn down first, then the network helper, the mic, the sensors and the
     * handler queue are stopped, and the dialog's listener is unbound before the dialog is
     * dismissed.
     */
    override fun onDestroy() {

        findViewById<X5DWebView>(R.id.courseWebContent).apply {

            clearWebView(this)

        }

        discoveryNetUtil.dispose()
        mic.onDestroy()
        mic.stopRecording()
        accelerometer?.stopSensor()
        handler?.removeCallbacksAndMessages(null)
        // 解绑系统层UI监听
        dialog?.window?.decorView?.setOnSystemUiVisibilityChangeListener(null)
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null

        // The isRegistered check keeps a second unregister from reaching EventBus.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
        // A configuration change recreates the activity, which then reads globalDetailLink again
        // in initData. Only a real finish clears it.
        if (!isChangingConfigurations) globalDetailLink = null
    }

    /**
     * The WebView is detached from its parent before it is stopped. All JS objects are removed and
     * history is cleared. On API 26 and above a DsbrigeViewV22 client is destroyed. Child views
     * are removed before destroy() is called.
     */
    private fun clearWebView(webView: X5DWebView) {
        // 从父布局中移除
        val parent = webView.parent as? ViewGroup
        parent?.removeView(webView)

        // 停止加载
        webView.stopLoading()
        // 删除所有JS桥接
        webView.removeJavascriptObject(null)
        // 清除历史记录
        webView.clearHistory()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && webView.webViewClient is DsbrigeViewV22) {
            (webView.webViewClient as DsbrigeViewV22).destroy()
        }

        // 清除所有view
        webView.clearView()
        webView.removeAllViews()
        webView.destroy()
    }

    /**
     * Every system back goes through goBack. That path may show the tips dialog, load backUrl or
     * step back in web history before the activity closes.
     */
    override fun onBackPressed() {
        goBack()
    }

    /**
     * Three independent checks run on every result: the install-permission result, a share return
     * from the Tencent SDK, and the file chooser answer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 安装权限申请结果
        if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
            // A successful result for request 10086 is passed on as InstallPermissionResult(1) to
            // every EventBus subscriber.
            EventBus.getDefault().post(InstallPermissionResult(1))
        }

        // QQ相关
        if (resultCode == Activity.RESULT_OK) {
            val componentName = intent?.component
            // Matches the exact class name of the returned intent's component, case-sensitively.
            // When the intent or its component is null the comparison is false and no coins are
            // requested.
            if (componentName?.className.equals(
                    "com.tencent.connect.common.AssistActivity",
                    ignoreCase = false
                )
            ) {

                courseWebBean?.apply {
                    if (linkType != 3)
                        CatCoinManager.getInstance().requestCatCoin(this@CourseWebViewActivity, "share", courseId)
                }
            }
        }

        // 处理 选择文件回调
        when (requestCode) {
            // Request 100 comes from openPhoto. A null result intent answers with an empty array,
            // a result with no data URI answers with null, and otherwise the callback gets a
            // one-element array holding that URI.
            100 -> {
                if (mFilePathCallback != null) {

                    if (intent != null) {
                        val fileUri = intent.data


                        if (fileUri != null) {
                            mFilePathCallback?.onReceiveValue(arrayOf(fileUri))
                        } else {
                            mFilePathCallback?.onReceiveValue(null)
                        }
                    } else {
                        mFilePathCallback?.onReceiveValue(arrayOf())
                    }
                }
                // The callback is dropped after it is answered, so that the next onShowFileChooser
                // can store a new one.
                if (mFilePathCallback != null) mFilePathCallback = null
            }
        }
    }

    /**
     * Reloading sends every request through shouldInterceptRequest again, and each one calls
     * synCookies, so the page's requests carry the current token cookie.
     */
    @Subscribe
    fun onEventArrive(event: WebLoginEvent) {
        LogUtils.d("web login")
        findViewById<X5DWebView>(R.id.courseWebContent).reload()
    }

    /**
     * Only video-punch pages (linkType 3) react. isUploadOldProtocol, set by whichever bridge call
     * started the upload, selects how the uploaded files are reported.
     */
    @Subscribe
    fun onEventArrive(event: ReloadFilePunchEvent) {
        if (courseWebBean?.linkType != 3) return

        if (isUploadOldProtocol) {
            // getOrNull(0) gives null for an empty list, and then the URL is "". For example,
            // newReloadUrl "r?a=1" and path "p.mp4" load "r?a=1&videoSrc=p.mp4".
            val validCorrect: NewMediaCheckData? = event.fileUrls.getOrNull(0) as NewMediaCheckData?
            val url = validCorrect?.path.orEmpty()

            val errUrl = "$newReloadUrl&videoSrc=$url"
            findViewById<X5DWebView>(R.id.courseWebContent).apply {
                JSHookAop.loadUrl(this, errUrl)
                loadUrl(errUrl)

                this@CourseWebViewActivity.findViewById<X5DWebView>(R.id.courseWebContent).postDelayed({
                    // The success toast is posted 500 ms after loading starts, on the WebView's
                    // own queue.
                    toastSuccess(com.melberix.lunarb2c.R.string.sr_upload_success)
                }, 500)
            }
        } else {

            // Each file becomes an object with "url" and "type" keys, and the whole array is sent
            // to the page's videoPunchCardDidUploadFile handler as one JSON string.
            val fileUrlsArray = JSONArray()

            for (fileUrl in event.fileUrls) {
                val jsonObject = JSONObject()
                jsonObject.put("url", fileUrl.path)
                jsonObject.put("type", fileUrl.type)
                fileUrlsArray.put(jsonObject)
            }
            findViewById<X5DWebView>(R.id.courseWebContent).callHandler(
                "videoPunchCardDidUploadFile",
                arrayOf<Any?>(
                    fileUrlsArray.toString()
                )
            )
        }
    }

    // 初始化课程数据
    private fun initNewCourseData() {
        // Without a detail link no step is chosen and currentNormalStep stays null.
        val detailLink = this.detailLink ?: return
        // 从解析视频界面进入时 有解析指定的id
        currentStepId = detailLink.staticLink?.showCommentStepId ?: ""
        MLog.d(CourseWebViewActivity::class.java.simpleName, "showCommentId = $currentStepId")

        // Logs the chosen step id, the study URL and the link type when the video-punch page
        // opens.
        CMLog.createCustomLog().add("showCommentId", currentStepId)
            .addIndex("studyUrl", courseWebBean?.url ?: "").add("type", detailLink.linkType.toString()).commitLog("进入视频打卡")
        // With no explicit id the search order is: a KN guide step (editorType 6), then a Python
        // guide step (editorType 2), then the first step of any creation type.
        if (currentStepId.isEmpty()) {
            // KN作品模式下 寻找引导作品的那个步骤
            val staticCourse = detailLink.staticCourse
            if (staticCourse?.editorType == 6) {
                val stepList = detailLink.staticLink?.normalDetail?.stepList
                stepList?.forEach {
                    val guideWork = it.kittenNDetail?.isGuideWork == 1
                    if (it.type in CREATION_TYPE_SET && guideWork) {
                        currentNormalStep = it
                        // This return leaves initNewCourseData itself, not just the forEach, so
                        // the later searches are skipped once a guide step is found.
                        return
                    }
                }
            }

            // Python作品模式下 寻找引导作品的那个步骤
            val staticCourse1 = detailLink.staticCourse
            if (staticCourse1?.editorType == 2) {
                val stepList = detailLink.staticLink?.normalDetail?.stepList
                stepList?.forEach {
                    val guideWork = it.pythonDetail?.isGuideWork == 1
                    if (it.type in CREATION_TYPE_SET && guideWork) {
                        currentNormalStep = it
                        return
                    }
                }
            }

            // 如果没有引导作品，那么就取创作作品步骤
            val stepList = detailLink.staticLink?.normalDetail?.stepList
            // The first step whose type is in CREATION_TYPE_SET is used. If there is none,
            // currentNormalStep keeps its previous value.
            val realStep = stepList?.firstOrNull {
                it.type in CREATION_TYPE_SET
            }
            realStep?.apply { currentNormalStep = this }
        } else {
            // 从解析进来的 按id查找步骤
            val stepList = detailLink.staticLink?.normalDetail?.stepList
            // An id that matches no step leaves currentNormalStep null.
            currentNormalStep = stepList?.firstOrNull { it.id == currentStepId }
        }
    }

    private fun initUtil() {
        // Message codes map to page messages as follows. 1 sends the map's "decibel" value as
        // SET_VOLUME. 2 sends arg1 == 1 as SET_RECORD_PERMISSION. 3 sends ON_PHONE_SHAKE. 4 sends
        // the TiltMsg serialized to JSON by Gson.
        handler = HandlerUtil<Activity>(this) { msg ->
            when (msg.what) {
                1 -> {//声音大小
                    val map = msg.obj as HashMap<*, *>
                    callWebMethod("SET_VOLUME", o = map["decibel"])
                }
                2 -> {//录音权限
                    callWebMethod("SET_RECORD_PERMISSION", o = msg.arg1 == 1)
                }
                3 -> {//摇一摇回调
                    callWebMethod("ON_PHONE_SHAKE")
                }
                4 -> {//重力回调
                    val obj = msg.obj as TiltMsg
                    callWebMethod("ON_RECIEVE_TILT", o = GsonUtil.getInstance().toJson(obj))
                }
            }
        }
        // The accelerometer is created here but starts nothing until the page calls toggleTilt or
        // toggleAccelerometer.
        accelerometer = Accelerometer(this)
    }

    /**
     * Builds the user agent, registers the bridge objects and then applies the WebSettings. The
     * bridge objects are registered before initData loads the first URL.
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {

        clearWebCookie()

        val webSetting = findViewById<X5DWebView>(R.id.courseWebContent).settings

        val userAgent = webSetting.userAgentString
        DWebView.setWebContentsDebuggingEnabled(false)

        // The app suffix is appended directly to the base user agent with no separator. Tablets
        // get a different suffix from phones.
        currentUA = userAgent + if (SystemUtil.isPad(this)) {
            "Mobile_Lunar_Pad/2.6.2;app/melberix;source=android;project=lunarb2c"
        } else {
            "Mobile_Lunar/2.6.2;app/melberix;source=android;project=lunarb2c"
        }
        webSetting.userAgentString = currentUA
        if (fromKnPlayer) {
            webSetting.userAgentString =
                webSetting.userAgentString + " MELBERIX_WEBVIEW"
        }

        // DsbridgeApi is registered under the null (default) namespace, and its listener runs the
        // native actions that the page asks for. Bridge calls arrive off the main thread, so every
        // listener method that changes a view posts that change with runOnUiThread.
        findViewById<X5DWebView>(R.id.courseWebContent).addJavascriptObject(
            DsbridgeApi(this).also { it ->
                it.setCourseWebBean(courseWebBean)
                it.setJsListener(object : DsbridgeApi.JsListener {
                    // If the client app is missing, a toast is shown and nothing is shared.
                    // Otherwise OldJs shares the image string it was given.
                    override fun executeShareQq(img: String) {
                        if (!tx.isQQInstalled(this@CourseWebViewActivity)) {
                            runOnUiThread {
                                toastError(string(com.melberix.lunarb2c.R.string.bcm_share_no_install_qq))
                            }
                            return
                        }
                        OldJs(null).shareQQwithImg(img, this@CourseWebViewActivity)
                    }

                    // The back and close header icons are switched as a pair, so only one of them
                    // is visible at a time.
                    override fun executeShowBack() {
                        runOnUiThread {
                            findViewById<ImageView>(R.id.courseWebHeadClose).visibility =
                                View.INVISIBLE
                            findViewById<ImageView>(R.id.courseWebHeadBack).visibility =
                                View.VISIBLE

                        }
                    }

                    override fun executeShowClose() {
                        runOnUiThread {
                            findViewById<ImageView>(R.id.courseWebHeadClose).visibility =
                                View.VISIBLE
                            findViewById<ImageView>(R.id.courseWebHeadBack).visibility =
                                View.INVISIBLE
                        }
                    }

                    // The image is saved only from the permission callback, after the image
                    // permissions are granted.
                    override fun executeSaveImg(base64Img: String) {
                        runOnUiThread {
                            RequestPermissionHelper.checkPermission(
                                this@CourseWebViewActivity,
                                "需要文件读写权限",
                                "保存文件需要文件读写权限",
                                buildImagePermissions(),
                                callback = { saveImg(base64Img) }
                            )
                        }
                    }

                    override fun executeGoToUploadPictureVideo(
                        loadingText: ArrayList<String>,
                        target: String?, maxSize: Int, type: Int, imageUrl: String
                    ) {
                        // The call is forwarded unchanged. jumpToUploadPictureVideo turns on the
                        // new upload protocol and picks recording or picking by type.
                        jumpToUploadPictureVideo(loadingText, target, maxSize, type, imageUrl)
                    }

                    override fun executeGoToScreenRecord(
                        termId: Long,
                        linkId: Long,
                        courseId: Long,
                        reloadUrl: String
                    ) {
                        // This must be set before recording starts, so that the
                        // ReloadFilePunchEvent arriving later reloads the page with reloadUrl.
                        isUploadOldProtocol = true
                        jumpToScreenRecord(termId, linkId, courseId, reloadUrl)
                    }

                    // The share page code comes from linkType: 3 maps to 1, 6 maps to 2 and
                    // anything else maps to 0. The share activity opens only when the code and
                    // courseId are both nonzero, so a linkType 5 page or a courseId of 0 opens
                    // nothing.
                    override fun executeShowNativeShare(shareAtta: CourseAtta?) {
                        if (shareAtta == null) return
                        courseWebBean?.apply {
                            shareAtta.sharePage =
                                when (linkType) {
                                    3 -> 1
                                    6 -> 2
                                    else -> 0
                                }
                            shareAtta.courseId = courseId
                            shareAtta.term_id = termId
                            shareAtta.packageId = packageId
                            shareAtta.packageName = doubleLink?.packageName
                            shareAtta.course_name = courseName
                            if (shareAtta.sharePage != 0 && shareAtta.courseId != 0L) {
                                ShareProductActivity.startActivity(this@CourseWebViewActivity, shareAtta, true)
                            }
                        }
                    }

                    // Runs once the page reports it is ready, and asks the player to hide its
                    // reset and virtual-keyboard buttons.
                    override fun initH5Success() {
                        val map = HashMap<String, Any>()
                        map["enableResetBtn"] = false
                        map["enableVirtualKeyboardBtn"] = false
                        callWebMethod(
                            "SET_PLAYER_UI",
                            o = map
                        )
                    }

                    override fun executeUpdateVideoWh(videoWidth: Int, videoHeight: Int) {
                    }

                    override fun executeShowTitleBar(isShow: Boolean) {
                    }

                    // Recording is always stopped first, so a start never overlaps a running
                    // recording. A start hands the mic the shared handler and begins only after
                    // RECORD_AUDIO is granted, passing 0.3f to startRecording.
                    override fun toggleRecorder(isStart: Boolean) {
                        if (!isStart) {
                            mic.stopRecording()
                        } else {
                            mic.stopRecording()
                            mic.setHandler(handler)
                            runOnUiThread {

                                RequestPermissionHelper.checkPermission(
                                    this@CourseWebViewActivity,
                                    "需要录音权限",
                                    "运行语音作品需要录音权限",
                                    arrayOf(Manifest.permission.RECORD_AUDIO),
                                    callback = { mic.startRecording(0.3f) }
                                )

                            }
                        }
                    }

                    // 加速计 重力
                    override fun toggleTilt(isStart: Boolean) {
                        // Starting hands the accelerometer the shared handler and a tilt interval
                        // of 30 before updates begin. Stopping ends the updates and removes the
                        // handler.
                        if (isStart) {
                            accelerometer?.setHandler(handler)
                            accelerometer?.setTiltInterval(30)
                            accelerometer?.startTiltUpdates()
                        } else {
                            accelerometer?.stopTiltUpdates()
                            accelerometer?.setHandler(null)
                        }
                    }

                    // 加速计 摇一摇
                    override fun toggleAccelerometer(isStart: Boolean) {
                        // Shake updates use an interval of 400 and the same handler. Stopping
                        // mirrors toggleTilt.
                        if (isStart) {
                            accelerometer?.setHandler(handler)
                            accelerometer?.setShakeInterval(400)
                            accelerometer?.startShakeUpdates()
                        } else {
                            accelerometer?.stopShakeUpdates()
                            accelerometer?.setHandler(null)
                        }
                    }

                    // The safe call handles layouts without ivVirtualKeyboard. The selected state
                    // follows the same toggle as the visibility.
                    override fun toggleVirtualKeyboard(toggle: Boolean) {
                        runOnUiThread {
                            findViewById<ImageView>(R.id.ivVirtualKeyboard)?.run {
                                visibility = if (toggle) View.VISIBLE else View.GONE
                                isSelected = toggle

                            }
                        }
                    }

                    // Stores what goBack needs later. A null isClose counts as false, and
                    // needShowTips and backUrl are taken as given, even when null.
                    override fun closeAll(isClose: Boolean?, needTips: String?, backUrl: String?) {
                        isCloseAll = isClose ?: false
                        needShowTips = needTips
                        this@CourseWebViewActivity.backUrl = backUrl
                    }

                    override fun onVideoPunchCardUploadSuccess() {
                        courseWebBean?.apply {
                            // The package's progress update is posted to every EventBus
                            // subscriber.
                            EventBus.getDefault().post(UpdatePackageProgress(this.packageId))
                        }

                        FestivalPopManager.getInstance().activityEventhappen(this@CourseWebViewActivity, 102)
                    }

                    // The device header must be a JSON object. build, origin and toolUserAgent are
                    // added to it. A malformed header surfaces as a RuntimeException thrown back
                    // to the bridge call.
                    override fun getAppMobileRequest(): String {
                        val header = DeviceInformationUtil.getHeader()
                        val jsonObj = try {
                            JSONObject(header).apply {
                                put("build", DeviceInformationUtil.getAppVersionCode())
                                put("origin", "lunar")
                                put("toolUserAgent", currentUA)
                            }
                        } catch (e: JSONException) {
                            throw RuntimeException(e)
                        }

                        return jsonObj.toString()
                    }

                    // Opens another instance of this activity as a video-punch page (linkType 3).
                    // It copies this bean's course fields and passes the same detailLink.
                    // isNeedReload is set first, so this page reloads when the user comes back, if
                    // isNeedRefreshWhenBack allows it.
                    override fun openVideoPunchPage(url: String) {
                        courseWebBean?.apply {
                            isNeedReload = true
                            CourseWebViewActivity.startActivity(this@CourseWebViewActivity, CourseWebBean(
                                url = url,
                                showHead = this.showHead,
                                showBottom = this.showBottom, linkType = 3, linkName = this.linkName,
                                courseName = this.courseName,
                                termId = this.termId,
                                linkId = this.linkId,
                                courseId = this.courseId,
                                packageId = this.packageId,
                                packageName = this.packageName,
                                wasDone = this.wasDone,
                                editorType = this.editorType
                            ), detailLink = detailLink, viewName = "视频打卡")

                        }

                    }

                    override fun studyReportOpenPictureWork(materialId: String?, workId: Long) {
                        isNeedReload = true
                        // The reload flag is raised before the picture work is opened through
                        // EventBus, so the report page refreshes when the user comes back.
                        EventBus.getDefault().post(OpenPhotoWorkEv(materialId, workId))
                    }

                    // Returns a flat JSON string of the user, version, channel and status bar
                    // values. Any exception falls back to the interface's default implementation.
                    override fun getAppInfo(): String {
                        return try {
                            JSONObject().apply {
                                put("user_id", MelbeRixHelper.userId)
                                put("user_code", SettingConfigHelper.userCode)
                                put("sys", "android")
                                put("app_ver", SystemUtil.getAppVersionName())
                                put("channel", SystemUtil.getChannel())
                                put("status_height", CreativeStoreConstants.NOTCHMARGIN)
                            }.toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            super.getAppInfo()
                        }
                    }

                    override fun needRefreshWebView(isNeedRefresh: Boolean) {
                        // The page decides here whether onResume may reload after the user returns
                        // from another page.
                        this@CourseWebViewActivity.isNeedRefreshWhenBack = isNeedRefresh
                    }

                    override fun beginNativeTrack() {
                        // Each call destroys the previous tracker and starts a fresh one.
                        startBeginNativeTrack()
                    }

                    // Only the fields the page sends are applied, and each one is applied on the
                    // UI thread. Setting isModifyTitleInvoke keeps onPageFinished from hiding the
                    // header that the page has configured.
                    override fun modifyNativeTitle(config: WebTitleConfig?) {
                        config?.apply {
                            runOnUiThread {

                                this@CourseWebViewActivity.isModifyTitleInvoke = true
                                showback?.apply {
                                    findViewById<ImageView>(R.id.courseWebHeadBack).visibility =
                                        if (this) View.VISIBLE else View.GONE

                                }
                                title?.apply {
                                    findViewById<FontTextView>(R.id.courseWebHeadContent).text = this
                                }
                                showclose?.apply {
                                    findViewById<ImageView>(R.id.courseWebHeadClose).visibility =
                                        if (this) View.VISIBLE else View.GONE
                                }
                                // fullscreen true hides the header background and title but keeps
                                // their space (INVISIBLE). false shows them and re-anchors the web
                                // content below the header.
                                fullscreen?.apply {
                                    findViewById<View>(R.id.courseWebHeadBg).visibility =
                                        if (this) View.INVISIBLE else View.VISIBLE
                                    findViewById<FontTextView>(R.id.courseWebHeadContent).visibility =
                                        if (this) View.INVISIBLE else View.VISIBLE
                                    if (!this) moveDownWebContent()
                                }
                                share?.apply {}

                                // isblackicon true uses the dark back icon and false uses the
                                // light one.
                                isblackicon?.apply {
                                    findViewById<ImageView>(R.id.courseWebHeadBack).setImageResource(
                                        if (this) com.melberix.lunarb2c.R.drawable.common_back else com.melberix.lunarb2c.R.drawable.common_back_write
                                    )
                                }
                                // Color strings go through Color.parseColor. A string it cannot
                                // parse throws, the exception is swallowed, and the current text
                                // color stays.
                                titleColor?.apply {
                                    try {
                                        findViewById<FontTextView>(R.id.courseWebHeadContent).setTextColor(
                                            Color.parseColor(
                                                this
                                            )
                                        )
                                    } catch (e: Exception) {
                                    }

                                }
                                // The background color is parsed the same way, and a string that
                                // cannot be parsed leaves the header background unchanged.
                                backgroundColor?.apply {
                                    try {
                                        findViewById<View>(R.id.courseWebHeadBg).setBackgroundColor(
                                            Color.parseColor(
                                                this
                                            )
                                        )
                                    } catch (e: Exception) {
                                    }

                                }
                            }

                        }


                    }

                })
            },
            null
        )

        // The load callbacks live under the "androidApi" namespace and the router call under
        // "app", so page scripts call them through those names.
        findViewById<X5DWebView>(R.id.courseWebContent)
            .addJavascriptObject(JavaScriptLoadingInterface(this), "androidApi")
        findViewById<X5DWebView>(R.id.courseWebContent).addJavascriptObject(JSAPPInterface(), "app")

        // 开启JavaScript
        webSetting.javaScriptEnabled = true

        // 开启DOM存储
        webSetting.domStorageEnabled = true
        // 禁止file url中的JS访问其他文件
        webSetting.allowFileAccessFromFileURLs = false

        // 不保存密码
        @Suppress("DEPRECATION")
        webSetting.savePassword = false

        // 禁止通过file url加载的Javascript访问其他来源
        webSetting.allowUniversalAccessFromFileURLs = false
        // 开启数据库存储
        webSetting.databaseEnabled = true
        // Web databases are stored in the app-private "database" directory.
        webSetting.databasePath = applicationContext.getDir("database", Context.MODE_PRIVATE).path

        // 不支持缩放
        webSetting.builtInZoomControls = false

        webSetting.setSupportZoom(false)
        // 缩放至屏幕宽/高
        webSetting.loadWithOverviewMode = true

        // NARROW_COLUMNS asks the WebView to fit text columns to the screen width.
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        webSetting.setPluginState(WebSettings.PluginState.ON)
        // Lets scripts open windows without a user gesture.
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        //禁止访问文件URL(和file协议有关)
        webSetting.allowFileAccess = false

        // 支持viewport
        webSetting.useWideViewPort = true
        //设置字体缩放大小
        webSetting.textZoom = 100

        val dm = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(dm)
    }

    /**
     * Exposed to the page under the "app" namespace.
     */
    inner class JSAPPInterface {
        @JavascriptInterface
        fun routerNavigateTo(params: Any) {
            // The call arrives on a bridge thread, so the navigation is posted to the UI thread.
            // isNeedReload is set before parsing, so even a failed call marks the page for reload.
            // params must turn into a JSON string with a "router" key. Any failure is shown as a
            // toast with the exception message.
            this@CourseWebViewActivity.runOnUiThread {
                try {
                    isNeedReload = true
                    val jSON = JSONObject(params.toString())
                    val to = jSON.getString("router")
                    router(this@CourseWebViewActivity, to, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    routerErrorToast(this@CourseWebViewActivity, e.localizedMessage)
                }
            }
        }


    }

    /**
     * Exposed under "androidApi". Both methods only set flags. They do not touch the loading
     * dialog.
     */
    inner class JavaScriptLoadingInterface(private val context: Context) {
        @JavascriptInterface
        fun onLoadFinished() {
            isLoadFinish = true
        }

        @JavascriptInterface
        fun onLoadFailed() {
            isLoadFail = true
        }
    }

    /**
     * 初始化组件的事件
     */
    @SuppressLint("SetJavaScriptEnabled", "CheckResult")
    private fun initListener() {

        //关闭页面
        findViewById<ImageView>(R.id.ivBack).click {
            // The ivBack button finishes directly and skips goBack, so closeAll state, the tips
            // dialog and the duration report are all bypassed.
            finish()
        }


        //重新加载页面
        findViewById<FontTextView>(R.id.ftv_action).click {
            // Retry works only while the network is connected. It restores the layout state, hides
            // LoadView2, shows the loading dialog again and reloads the current page.
            if (NetworkHelper.isConnect(this)) {
                removeStatusPadding(this, findViewById<ConstraintLayout>(R.id.courseWebWrap))
                findViewById<ConstraintLayout>(R.id.courseWebWrap).background =
                    drawable(com.melberix.lunarb2c.R.color.translucents)
                findViewById<LoadView2>(R.id.courseWebLoadView).hide()
                showLoading()
                findViewById<X5DWebView>(R.id.courseWebContent).reload()
            }
        }

        //后退
        findViewById<ImageView>(R.id.courseWebHeadBack).click {
            // The header back button goes through goBack only when courseWebBean is set. Without
            // one it does nothing.
            courseWebBean?.apply {
                goBack()
            }
        }
        //网页后退
        findViewById<ImageView>(R.id.courseWebHeadClose).apply {
            isEnabled = true
            click {
                // The close button steps back in web history only. On the first page it does
                // nothing.
                this@CourseWebViewActivity.findViewById<X5DWebView>(R.id.courseWebContent).apply {
                    if (canGoBack()) {
                        goBack()
                    }
                }
            }
        }

        //退出
        findViewById<ImageView>(R.id.courseWebBottomQuit).click {
            // The quit button follows the same path as the system back key.
            onBackPressed()
        }

        //重玩
        findViewById<ImageView>(R.id.courseWebBottomReplay).click {
            // The replay button asks the page to reset its player.
            callWebMethod("RESET_PLAYER")
        }

        findViewById<ImageView>(R.id.ivVirtualKeyboard)?.click {
            // The page's return value sets the button's selected state only when it is a Boolean.
            // Any other value is ignored.
            callWebMethod("TOGGLE_VIRTUAL_KEY_BOARD") {
                if (it is Boolean) {
                    findViewById<ImageView>(R.id.ivVirtualKeyboard)?.run {
                        isSelected = it
                    }
                }
            }

        }

        findViewById<ImageView>(R.id.courseWebBottomEdit).click {

            // With a detail link the step page opens at showCommentStepId and the click ends
            // there. Otherwise an EnterClassBean is built from courseWebBean, which must be
            // non-null at this point.
            val link = this.detailLink
            if (link != null) {
                NewCourseStepActivity.start(
                    this@CourseWebViewActivity,
                    link,
                    link.staticLink?.showCommentStepId,
                    "H5"
                )
                return@click
            }
            CourseNavigationHelper(findViewById<ImageView>(R.id.courseWebBottomEdit).context)
                .also {
                    it.enterLesson(
                        EnterClassBean().apply {

                            courseType = this@CourseWebViewActivity.courseWebBean!!.courseType
                            courseName = this@CourseWebViewActivity.courseWebBean!!.courseName
                            courseId = this@CourseWebViewActivity.courseWebBean!!.courseId
                            packageId = this@CourseWebViewActivity.courseWebBean!!.packageId
                            termId = this@CourseWebViewActivity.courseWebBean!!.termId
                            linkId = this@CourseWebViewActivity.courseWebBean!!.linkId
                            linkName = this@CourseWebViewActivity.courseWebBean!!.linkName
                            bcmUrl = this@CourseWebViewActivity.courseWebBean!!.bcmUrl
                            taskUrl = this@CourseWebViewActivity.courseWebBean!!.taskUrl
                            taskType = this@CourseWebViewActivity.courseWebBean!!.taskType
                            workName = this@CourseWebViewActivity.courseWebBean!!.workName
                            workState = this@CourseWebViewActivity.courseWebBean!!.workState
                            workId = this@CourseWebViewActivity.courseWebBean!!.workId
                            workBcmUrl = this@CourseWebViewActivity.courseWebBean!!.workBcmUrl
                            workPreview = this@CourseWebViewActivity.courseWebBean!!.workPreview
                            toolType = this@CourseWebViewActivity.courseWebBean!!.toolType
                            processRecord = this@CourseWebViewActivity.courseWebBean!!.processRecord
                            starNum = this@CourseWebViewActivity.courseWebBean!!.starNum
                            stepId = this@CourseWebViewActivity.courseWebBean!!.stepId
                            stepType = this@CourseWebViewActivity.courseWebBean!!.stepType
                            completeCourse = this@CourseWebViewActivity.courseWebBean!!.completeCourse
                            wasDone = this@CourseWebViewActivity.courseWebBean!!.wasDone
                            resource = this@CourseWebViewActivity.courseWebBean!!.resource

                            // linkType为4时为挑战模式
                            isChallenge = this@CourseWebViewActivity.courseWebBean!!.linkType == 4

                            source = 1
                            isFromDetailPage = false

                            bcmVersion = this@CourseWebViewActivity.courseWebBean!!.bcmVersion

                            coursePreviewUrl = this@CourseWebViewActivity.courseWebBean!!.coursePreviewUrl
                            shareDescription = this@CourseWebViewActivity.courseWebBean!!.shareDescription
                            packageName = courseWebBean?.packageName
                        }.apply { work_source = "视频打卡" }
                    )
                }
        }

        findViewById<X5DWebView>(R.id.courseWebContent).webChromeClient = object : WebChromeClient() {
            // A title is shown only while pageTitle is empty, the title is not a network URL and
            // the link type is not 5.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (pageTitle.isEmpty() && !URLUtil.isNetworkUrl(title) && courseWebBean?.linkType != 5) {
                    // 标题本身是网址时不显示
                    var isUrl: Boolean? = null
                    try {
                        isUrl = title?.let { Patterns.WEB_URL.matcher("http://$it").matches() }
                    } catch (e: Throwable) {
                    }
                    if (isUrl != true) {
                        findViewById<FontTextView>(R.id.courseWebHeadContent).text = title
                        curPageTitle = title ?: ""
                    }
                }
                super.onReceivedTitle(view, title)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true tells the WebView that the stored callback will be answered. That
                // happens in onActivityResult after openPhoto's chooser returns.
                mFilePathCallback = filePathCallback
                openPhoto()
                return true
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // A second show request while one view is already up hides the current view
                // instead, so repeated requests toggle it.
                if (mCustomCallback != null) {
                    onHideCustomView()
                    return
                }
                mCustomView = view
                mCustomCallback = callback
                // For example, a 1080 by 1920 screen gives a ratio of 0.5625, so a videoWidth of
                // 540 gives a height of 960 px, which is then converted with px2dp. A videoWidth
                // of 0 gives a height of 0 and falls back to MATCH_PARENT.
                val screenRatio = ScreenUtils.getScreenWidth().toFloat() / ScreenUtils.getScreenHeight()
                val videoHeight = videoWidth / screenRatio
                MLog.d("CourseWebViewActivity", "videoWidth = $videoWidth, videoHeight = $videoHeight")
                mCustomView?.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    if (videoHeight > 0f) ScreenUtils.px2dp(videoHeight) else ViewGroup.LayoutParams.MATCH_PARENT
                ).apply { gravity = Gravity.CENTER }
                mCustomView?.visibility = View.VISIBLE
                val fullscreen = findViewById<FrameLayout>(R.id.courseWebFullscreen)
                fullscreen.addView(mCustomView)
                fullscreen.visibility = View.VISIBLE
                // The fullscreen container is made visible and brought to the front so that it
                // covers the page.
                fullscreen.bringToFront()
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                // Without a shown view there is nothing to remove, so the container and callback
                // are left untouched.
                if (mCustomView == null) {
                    return
                }
                mCustomView?.visibility = View.GONE
                val fullscreen = findViewById<FrameLayout>(R.id.courseWebFullscreen)
                fullscreen.removeView(mCustomView)
                mCustomView = null
                fullscreen.visibility = View.GONE
                try {
                    // The WebView is told the view is gone. Exceptions thrown by the callback are
                    // swallowed.
                    mCustomCallback?.onCustomViewHidden()
                    mCustomCallback = null
                } catch (e: Exception) {
                }
            }
        }

        findViewById<X5DWebView>(R.id.courseWebContent).webViewClient = object : WebViewClient() {
            // Runs for every resource request, off the main thread. Blocked hosts get the helper's
            // error response. Every other request first syncs the token cookie for its URL, then
            // gets the helper's custom response or the default one.
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                val helper = InterceptRequestHelper
                if (helper.checkHostNotPassed(request?.url?.host)) {
                    return helper.getErrorWebResp()
                }
                if (request != null) {
                    synCookies(request.url.toString())
                }
                if (!isGetAuthorizedDomainName) {
                    authorizedDomainName = "https://${request?.url?.host}"
                    isGetAuthorizedDomainName = true
                }
                return helper.handShouldInterceptRequest(view, request)
                    ?: super.shouldInterceptRequest(view, request)
            }

            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    CMLog.createCustomLog().addIndex("url", url)
                        .commitLogAndException("CourseWebViewActivity", "shouldOverrideUrlLoading")
                    try {
                        // A URL that java.net.URL cannot parse throws, the exception is swallowed,
                        // and the URL falls through to the scheme checks below.
                        if (InterceptRequestHelper.checkHostNotPassed(URL(url).host)) {
                            if (view != null) {
                                JSHookAop.loadUrl(view, "about:blank")
                                view.loadUrl("about:blank")
                            }
                            return true
                        }
                    } catch (e: Throwable) {
                    }
                    // 拦截http链接
                    if (url.startsWith("http://")) {
                        CMLog.createCustomLog().addIndex("url", url)
                            .commitLogAndException("CourseWebViewActivity", "拦截http重载")
                        if (view != null) {
                            JSHookAop.loadUrl(view, "about:blank")
                            view.loadUrl("about:blank")
                        }
                        return true
                    }
                    if (url.startsWith("https://")) {
                        if (view != null) {
                            JSHookAop.loadUrl(view, url)
                            view.loadUrl(url)
                        }
                        return true
                    }
                    // 其他协议交给系统处理
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is set before the view's context starts the
                        // intent. When no app can handle the scheme, the exception is only
                        // printed.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        view?.context?.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return true
            }

            @Suppress("OverridingDeprecatedMember")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // The loading dialog is hidden before the error is recorded, so a failed load
                // never leaves the dialog showing.
                hideLoading()
                showError(errorCode)
                super.onReceivedError(view, errorCode, description, failingUrl)
                CMLog.createCustomLog().addIndex("error", errorCode.toString())
                    .addIndex("msg", description ?: "")
                    .commitLogAndException("CourseWebViewActivity", "onReceivedError1")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Every certificate error cancels the load, so such a page never shows. The
                // failing URL is logged.
                handler?.cancel()
                try {
                    CMLog.createCustomLog().addIndex("url", error?.url)
                        .commitLogAndException("CourseWebViewActivity", "SSL证书校验失败")
                } catch (e: Throwable) {
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                MLog.d("CourseWebViewActivity", "onReceivedError > 6.0")
                // This overload fires for failed sub-resources as well as the main page, so one
                // failing image also hides the loading dialog. The error code falls back to -1
                // when error is null.
                hideLoading()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showError(error?.errorCode ?: -1)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CMLog.createCustomLog()
                        .addIndex("error", error?.errorCode?.toString() ?: "")
                        .addIndex("msg", error?.description?.toString() ?: "")
                        .commitLogAndException("CourseWebViewActivity", "onReceivedError2")
                }
                super.onReceivedError(view, request, error)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Every page start is logged with its URL.
                super.onPageStarted(view, url, favicon)
                CMLog.createCustomLog().addIndex("url", url.toString())
                    .commitLogAndException("CourseWebViewActivity", "onPageStarted")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                CMLog.createCustomLog().addIndex("url", url.toString())
                    .commitLogAndException("CourseWebViewActivity", "onPageFinished")
                // After load the header background is hidden, except on linkType 6 pages and pages
                // that have already set their own header through modifyNativeTitle.
                if (courseWebBean?.linkType != 6 && !isModifyTitleInvoke) {
                    findViewById<View>(R.id.courseWebHeadBg).visibility = View.INVISIBLE
                }
                hideLoading()
                // The bottom buttons are enabled and show their unlocked icons only when the bean
                // asks for the bottom bar.
                updateUI(courseWebBean?.showBottom == true)
            }

            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                // 渲染进程崩溃后重新打开页面
                startActivity(intent)
                finish()
                return true
            }
        }

        // The isRegistered check makes sure the subscriber methods are registered once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    private fun clearWebCookie() {
    }

    private fun synCookies(url: String) {
        val cookieManager = CookieManager.getInstance()
        val melbeRixHelper = MelbeRixHelper
        // The cookie is the token key followed by the account token, a Domain attribute and a root
        // Path. With key "k=" and token "t" it starts "k=t;".
        val tokenKey = MainApplication.getTokenKey() + melbeRixHelper.accountToken + ";Domain=.examplecorp.example;Path = /"

        // No cookie is written while the account token is null or empty.
        if (melbeRixHelper.accountToken.isNullOrEmpty().not()) {
            cookieManager.setCookie(url, tokenKey)
        }
    }

    private fun goBack() {
        // 整体关闭webview
        if (isCloseAll) {
            finish()
        } else {

            //重新提交
            needShowTips?.takeIf {
                it.isNotEmpty()
            }?.let {
                showCommonDialog(
                    title = null, content = it, cancelTxt = getString(com.melberix.lunarb2c.R.string.main_continue_submit),
                    cancel = null, confirmTxt = getString(com.melberix.lunarb2c.R.string.sr_quit),
                    confirm = {
                        var canGoToBack = false
                        backUrl?.takeIf {
                            it.isNotEmpty()
                        }?.run {
                            findViewById<X5DWebView>(R.id.courseWebContent).apply {
                                JSHookAop.loadUrl(this, backUrl ?: "")
                                loadUrl(backUrl ?: "")
                            }
                            // backUrl is cleared after use, so the next confirm goes on to
                            // checkBack.
                            backUrl = null
                            canGoToBack = true
                        }
                        if (!canGoToBack) {
                            checkBack()
                        }
                    }
                )
            } ?: checkBack()
        }
    }

    /**
     * Web history is used first. At the first page the stay duration is reported and the activity
     * closes. When courseWebBean is null, back at the first page does nothing.
     */
    private fun checkBack() {
        val webView = findViewById<X5DWebView>(R.id.courseWebContent)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            val bean = courseWebBean ?: return
            val enterTime = intent.getLongExtra("enterTime", 0L)
            if (enterTime != 0L) {
                // 页面停留时长，单位秒
                val duration = (SystemClock.elapsedRealtime() - enterTime) / 1000
                MLog.d("CourseWebViewActivity", "course web page duration = $duration")
                CmHelper.sendQuitLinkEvent(this, bean.linkName, bean.linkId, duration, bean.courseId)
            }
            super.onBackPressed()
        }
    }

    // 选择视频文件
    private fun openPhoto() {
        // Offers only openable video content, and uses request 100 so that onActivityResult can
        // route the answer to mFilePathCallback.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "video/*"
        startActivityForResult(Intent.createChooser(intent, "video Chooser"), 100)
    }

    // 更新url的回调
    private var newReloadUrl = ""

    /**
     * 跳进视频录制
     */
    private fun jumpToScreenRecord(
        termId: Long,
        linkId: Long,
        courseId: Long,
        reloadUrl: String,
        loading: LoadingConfig? = null
    ) {
        // Runs on the UI thread because bridge callbacks call it. Free space at or below 100 *
        // 1024 * 1024 = 104,857,600 bytes shows a toast and stops before newReloadUrl is changed.
        runOnUiThread {
            CmHelper.sendClickRecordingVideo(this)
            if (SDCardUtils.getAvailableMemorySize().toLong() <= 100 * 1024 * 1024L) { // 存储空间低于100Mb
                toastError(com.melberix.lunarb2c.R.string.sr_low_memory)
                return@runOnUiThread
            }
            newReloadUrl = reloadUrl
            // The editor opens only when the requested course and term match this page's bean. For
            // any other course, only newReloadUrl changes.
            if (courseId == courseWebBean!!.courseId && termId == courseWebBean!!.termId) {
                val detailLink = this.detailLink
                val courseWebBean2 = courseWebBean
                val data = EnterClassBean().apply {
                    isFromVideoPunch = true // 是否从视频打卡
                }
                val helper = CourseNavigationHelper(this)

                if (detailLink != null) {
                    val dynamicLink = detailLink.dynamicLink
                    val staticCourse = detailLink.staticCourse
                    val courseInfo = detailLink.courseInfo
                    val staticLink = detailLink.staticLink
                    val stepList = staticLink?.normalDetail?.stepList
                    // Steps of type 6 are collected. The Nemo branch uses the one matching
                    // currentStepId, or else the first one, and logs the case where none exists.
                    val knStepList = stepList?.filterTo(arrayListOf()) { it.type == 6 }
                    // The step type and editorType pick the branch. Type 12 or editorType 2 goes
                    // to Python. Type 4 or editorType 3 goes to Kids. Type 17 or editorType 6 goes
                    // to KN. Anything else goes to the robot, no-editor or Nemo handling.
                    if (currentNormalStep?.type != 12 && staticCourse?.editorType != 2) {
                        var targetDetailStep: NormalDetailStep? = knStepList?.firstOrNull { it.id == currentStepId }
                        if (targetDetailStep == null) {
                            if (!knStepList.isNullOrEmpty()) {
                                targetDetailStep = knStepList[0]
                            } else {
                                CMLog.createCustomLog()
                                    .add("dl", GsonUtil.parseGson(detailLink))
                                    .add("currentStepId", currentStepId).commitLogAndException("视频打卡", "去讲解视频错误")
                            }
                        }
                        if (currentNormalStep?.type != 4 && staticCourse?.editorType != 3) {
                            if (currentNormalStep?.type != 17 && staticCourse?.editorType != 6) {
                                // 机器人
                                if (currentNormalStep?.type == 15) {
                                    // The stored robot record is looked up by material and course.
                                    // Its bcmPath decides whether the robot page opens on that
                                    // work or in create mode.
                                    val bean = RobotDaoHelper.queryRobotByID(
                                        currentNormalStep?.robotDetail?.robotContent?.materialId,
                                        staticCourse?.courseId
                                    )
                                    jumpToRobotRecordVideo(bean?.bcmPath, loading)
                                    return@runOnUiThread
                                }
                                // 无编辑器讲解
                                if (staticCourse?.editorType == 5) {
                                    // No-editor courses (editorType 5) pass the popular-science
                                    // flag from the dynamic course data.
                                    val isPopularScience = detailLink.dynamicCourses?.isPopularScience == true
                                    NoEditorExplanationActivity.start(this, isPopularScience, loading)
                                    return@runOnUiThread
                                }
                                // Nemo
                                val step = targetDetailStep
                                data.apply {
                                    courseName = staticCourse?.courseName ?: ""
                                    courseType = 10
                                    this.courseId = courseInfo?.courseId ?: 0
                                    packageId = courseInfo?.packageId ?: 0
                                    this.termId = courseInfo?.termId ?: 0
                                    this.linkId = staticLink?.id ?: 0
                                    linkName = staticLink?.name ?: ""
                                    bcmUrl = step?.nemoDetail?.bcmContent?.bcmUrl ?: ""
                                    workName = step?.nemoDetail?.bcmContent?.materialName ?: ""
                                    workState = queryWorkStatus(dynamicLink?.workDetail?.workState)
                                    workId = dynamicLink?.workDetail?.workId ?: 0
                                    workBcmUrl = dynamicLink?.workDetail?.workBcmUrl ?: ""
                                    workPreview = dynamicLink?.workDetail?.workPreview ?: ""
                                    stepId = step?.id
                                    materialsUrl = step?.nemoDetail?.materialsUrl
                                    stepType = step?.type ?: 0
                                    wasDone = dynamicLink?.wasDone ?: false
                                    source = 1
                                    isChallenge = false
                                    isFromDetailPage = false
                                    bcmVersion = step?.nemoDetail?.bcmContent?.bcmVersion
                                    val localData = ResourceDatabase.getInstance().sucaiDao()
                                        .querySucaiByID(step?.nemoDetail?.bcmContent?.materialId)
                                    // With a local material record, the cover path is that
                                    // record's bcmPath plus ".cover". Without one the failure is
                                    // logged and toasted, but the lesson still opens without a
                                    // cover.
                                    if (localData != null) {
                                        coverPath = "${localData.bcmPath}.cover"
                                        MLog.d("CourseWebViewActivity", "步骤预加载开始 coverPath = $coverPath")
                                    } else {
                                        CMLog.createCustomLog()
                                            .add("dl", GsonUtil.parseGson(detailLink))
                                            .add("currentStepId", currentStepId)
                                            .add("localData", GsonUtil.parseGson(localData))
                                            .commitLogAndException("视频打卡", "nemo作品加载失败")
                                        routerErrorToast(this@CourseWebViewActivity, "nemo作品加载失败")
                                    }
                                    coursePreviewUrl = courseInfo?.coursePreviewUrl

                                    shareDescription = step?.nemoDetail?.description ?: ""
                                    packageName = courseWebBean?.packageName
                                    work_source = "视频打卡"
                                }
                                helper.enterLessonFromVideoPunch(data, loading)
                                return@runOnUiThread
                            }
                            // KN
                            var workId = CourseMaterialWorkCache.getWorkId(
                                courseInfo?.courseId,
                                currentNormalStep?.kittenNDetail?.bcmContent?.materialId
                            )
                            var kittenTitle = currentNormalStep?.kittenNDetail?.bcmContent?.materialName
                            val workUrl = currentNormalStep?.kittenNDetail?.bcmContent?.bcmUrl
                            // The work id is resolved in order: the course material cache, then
                            // the KN id cache keyed by the material id as an Int (0 when missing),
                            // then the last KN save event, which also replaces the title. For
                            // example, 0, 0 and a saved event with id 55 give 55.
                            if (workId == 0L) {
                                workId = KnWorkIdCacheHelper
                                    .getCacheWordId(currentNormalStep?.kittenNDetail?.bcmContent?.materialId?.toInt() ?: 0)
                            }
                            if (workId == 0L && knWorkSaveEV != null) {
                                workId = knWorkSaveEV?.workId ?: 0L
                                kittenTitle = knWorkSaveEV?.workName
                            }
                            KNActivity.startActivity(
                                this,
                                workId = workId.toString(),
                                workName = kittenTitle,
                                workUrl = workUrl,
                                isScreenRecord = true,
                                termId = courseInfo?.termId?.toString(),
                                courseId = courseInfo?.courseId?.toString(),
                                linkId = staticLink?.id?.toString(),
                                stepId = currentStepId,
                                config = loading,
                                materialId = currentNormalStep?.kittenNDetail?.bcmContent?.materialId
                            )
                            return@runOnUiThread
                        }
                        // Kids
                        var kidsWorkId = currentNormalStep?.kidsDetail?.kidsContent?.workId
                            ?: dynamicLink?.cloudWorkDetail?.workId?.toLongOrNull()
                            ?: dynamicLink?.workDetail?.workId
                            ?: 0L
                        // The Kids work id is resolved in order: the step's own id, the cloud work
                        // id parsed as a Long (non-numeric text gives null), the work detail id,
                        // 0, and finally the Kids id cache.
                        val kidsTitle = currentNormalStep?.kidsDetail?.kidsContent?.materialName
                        val kidsFileUrl = currentNormalStep?.kidsDetail?.kidsContent?.kidsFileUrl
                        if (kidsWorkId == 0L) {
                            kidsWorkId = KidsWorkIdCacheHelper
                                .getCacheWordId(currentNormalStep?.kidsDetail?.kidsContent?.materialId?.toInt() ?: 0)
                        }
                        KidsActivity.start(
                            this,
                            kidsTitle.orEmpty(),
                            kidsWorkId.toString(),
                            kidsFileUrl.orEmpty(),
                            isScreenRecord = true,
                            loadingConfig = loading
                        )
                        return@runOnUiThread
                    }
                    // Python
                    var workId = CourseMaterialWorkCache.getWorkId(
                        courseInfo?.courseId,
                        currentNormalStep?.pythonDetail?.pythonContent?.materialId
                    )
                    // The Python title starts as the course name and is replaced by the save
                    // event's name only when that event supplies the work id.
                    var pyTitle: String? = staticCourse?.courseName
                    val workUrl = currentNormalStep?.pythonDetail?.pythonContent?.pythonFileUrl
                    if (workId == 0L) {
                        workId = PythonWorkIdCacheHelper
                            .getCacheWordId(currentNormalStep?.pythonDetail?.pythonContent?.materialId?.toInt() ?: 0)
                    }
                    if (workId == 0L && pyWorkSaveEV != null) {
                        workId = pyWorkSaveEV?.workId ?: 0L
                        pyTitle = pyWorkSaveEV?.workName
                    }

                    val pythonContent = currentNormalStep?.pythonDetail?.pythonContent
                    // With Python content on the step, the editor opens with the local record's
                    // uuid and the material fields. Without it, a bare screen-record entry is
                    // opened.
                    if (pythonContent != null) {
                        val db = ResourceDatabase.getInstance().pythonDao().queryPythonByID(pythonContent.materialId)
                        val uid = db?.uuid
                        PythonActivity.start(
                            this, PythonEntryBean(
                                uid,
                                true,
                                workId.toString(),
                                workUrl,
                                pyTitle,
                                courseInfo?.termId?.toString(),
                                courseInfo?.courseId?.toString(),
                                staticLink?.id?.toString(),
                                currentStepId,
                                "视频打卡",
                                loading,
                                currentNormalStep?.pythonDetail?.pythonContent?.materialId,
                                currentNormalStep?.pythonDetail?.pythonContent?.materialsUrl,
                                currentNormalStep?.pythonDetail?.pythonContent?.materialsUrlTypeName
                            )
                        )
                        return@runOnUiThread
                    }
                    PythonActivity.start(
                        this,
                        PythonEntryBean(isScreenRecord = true, work_source = "视频打卡", loadingConfig = loading)
                    )
                    return@runOnUiThread
                } else {
                    // 没有课程详情时按编辑器类型处理
                    if (courseWebBean2?.editorType == 2) {
                        PythonActivity.start(
                            this,
                            PythonEntryBean(isScreenRecord = true, work_source = "视频打卡", loadingConfig = loading)
                        )
                        return@runOnUiThread
                    }
                    if (courseWebBean2?.editorType == 3) {
                        KidsActivity.start(this, isScreenRecord = true, loadingConfig = loading)
                        return@runOnUiThread
                    }
                    if (courseWebBean2?.editorType == 4) {
                        val bean = RobotDaoHelper.queryRobotByID(
                            courseWebBean2.materialId,
                            courseWebBean2.courseId
                        )
                        jumpToRobotRecordVideo(bean?.bcmPath, loading)
                        return@runOnUiThread
                    }
                    if (courseWebBean2?.editorType == 6) {
                        KNActivity.startActivity(
                            this,
                            isScreenRecord = true,
                            config = loading
                        )
                        return@runOnUiThread
                    }
                    if (courseWebBean2?.editorType == 5) {
                        NoEditorExplanationActivity.start(
                            this,
                            courseWebBean2.isPopularScience ?: false,
                            loading
                        )
                        return@runOnUiThread
                    }
                    val doubleLink = courseWebBean2?.doubleLink
                    // With neither an editor type nor doubleLink, a fresh screen-record lesson is
                    // created. Otherwise the lesson is filled from doubleLink and the bean.
                    if (courseWebBean2 == null || doubleLink == null) {
                        helper.create(this, EnterClassBean().apply { isFromVideoPunch = true }, loadingConfig = loading)
                    } else {
                        data.apply {
                            courseName = courseWebBean2.courseName
                            this.courseId = courseWebBean2.courseId
                            packageId = courseWebBean2.packageId
                            this.termId = courseWebBean2.termId
                            linkName = courseWebBean2.linkName
                            courseType = doubleLink.courseType
                            this.linkId = doubleLink.linkId
                            bcmUrl = doubleLink.bcmUrl
                            workName = doubleLink.workName
                            workState = queryWorkStatus(doubleLink.workState)
                            workId = doubleLink.workId
                            workBcmUrl = doubleLink.workBcmUrl
                            workPreview = doubleLink.workPreview
                            stepId = doubleLink.stepId
                            stepType = doubleLink.stepType
                            wasDone = courseWebBean2.wasDone
                            resource = doubleLink.resource
                            source = 1
                            // linkType等于4就是挑战模式
                            isChallenge = courseWebBean2.linkType == 4
                            isFromDetailPage = false
                            bcmVersion = courseWebBean2.bcmVersion
                            coursePreviewUrl = courseWebBean2.coursePreviewUrl
                            shareDescription = courseWebBean2.shareDescription
                            work_source = "视频打卡"
                        }
                        helper.enterLessonFromVideoPunch(data, loading)
                    }
                }
            }
        }
    }

    // 跳转机器人录制
    private fun jumpToRobotRecordVideo(engineSubType: String?, loading: LoadingConfig?) {
        // A null or empty path opens robot creation. Otherwise the work is opened from the path
        // plus ".bcm", so "/x/y" becomes "/x/y.bcm".
        if (TextUtils.isEmpty(engineSubType)) {
            RobotHelper.goCreateRobotAct(
                this,
                "PAGE_FROM_VIDEO_PATCH",
                config = loading
            )
        } else {

            val robotWorksEvent = RobotWorksEvent()
            robotWorksEvent.type = 1
            robotWorksEvent.name = currentNormalStep?.robotDetail?.robotContent?.materialName
            robotWorksEvent.srcPath = "$engineSubType.bcm"

            RobotActivity.start(
                this, robotWorksEvent, "PAGE_FROM_VIDEO_PATCH",
                config = loading
            )
        }
    }

    // 返回页面时是否刷新
    private var isNeedRefreshWhenBack = true
    private fun jumpToUploadPictureVideo(
        loadingText: ArrayList<String>,
        target: String?, maxSize: Int, type: Int, imageUrl: String
    ) {
        // Switches ReloadFilePunchEvent handling to the JS-handler protocol before either route
        // starts.
        isUploadOldProtocol = false
        if (type == 2) {
            // Type 2 records a video. It passes this page's own term and course ids, so the match
            // check in jumpToScreenRecord passes whenever courseWebBean is set. It also passes
            // linkId 0, an empty reload URL and a LoadingConfig built from target and loadingText.
            jumpToScreenRecord(
                courseWebBean?.termId ?: 0L,
                0,
                courseWebBean?.courseId ?: 0L,
                "",
                LoadingConfig(
                    target,
                    loadingText
                )
            )
        } else {
            runOnUiThread {
                SelectAndUploadActivity.start(this, loadingText, target, maxSize, type, imageUrl)
            }
        }
    }

    /**
     * 创作作品存储结果的广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackHeaderEV(knWorkSaveEV: KNWorkSaveEV) {
        // Delivered on the main thread. Only the latest event is kept.
        this.knWorkSaveEV = knWorkSaveEV
    }


    /**
     * 创作作品存储结果的广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackHeaderPyEV(pyWorkSaveEV: PythonWorkSaveEV) {
        // Delivered on the main thread. It is read on the Python branch of jumpToScreenRecord.
        this.pyWorkSaveEV = pyWorkSaveEV
    }

    @Subscribe
    fun onEventArrived(ev: WorkUplodSuccessEV?) {
        if (ev != null && courseWebBean != null) {
            ev.enterClassBean
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun showHead(showHead: Boolean, showBack: Boolean = false) {
        // A hidden header makes the back icon and title INVISIBLE, keeping their space, but
        // removes the background entirely (GONE).
        findViewById<ImageView>(R.id.courseWebHeadBack).visibility =
            if (showHead) View.VISIBLE else View.INVISIBLE
        findViewById<FontTextView>(R.id.courseWebHeadContent).visibility =
            if (showHead) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.courseWebHeadBg).visibility =
            if (showHead) View.VISIBLE else View.GONE

        // showBack forces the back icon visible with the exit drawable, even when the rest of the
        // header is hidden.
        if (showBack) {
            findViewById<ImageView>(R.id.courseWebHeadBack).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.courseWebHeadBack).load(com.melberix.lunarb2c.R.drawable.ic_exit_black)
        }


    }

    private fun showBottom(showBottom: Boolean, showEnterLesson: Boolean = true) {
        findViewById<View>(R.id.courseWebBottomBg).visibility =
            if (showBottom) View.VISIBLE else View.GONE
        // The edit button needs both flags. Router launches pass false, so it stays hidden there.
        findViewById<ImageView>(R.id.courseWebBottomEdit).visibility =
            if (showBottom && showEnterLesson) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.courseWebBottomReplay).visibility =
            if (showBottom) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.courseWebBottomQuit).visibility =
            if (showBottom) View.VISIBLE else View.GONE
    }

    /**
     * Runs after each page finishes. It enables or disables edit and replay and swaps their lock
     * and unlock icons to match.
     */
    private fun updateUI(showBottom: Boolean) {
        findViewById<ImageView>(R.id.courseWebBottomEdit).isEnabled = showBottom
        findViewById<ImageView>(R.id.courseWebBottomReplay).isEnabled = showBottom

        findViewById<ImageView>(R.id.courseWebBottomEdit)
            .load(if (showBottom) com.melberix.lunarb2c.R.mipmap.course_web_edit_unlock else com.melberix.lunarb2c.R.mipmap.course_web_edit_lock)

        findViewById<ImageView>(R.id.courseWebBottomReplay)
            .load(if (showBottom) com.melberix.lunarb2c.R.mipmap.course_web_replay_unlock else com.melberix.lunarb2c.R.mipmap.course_web_replay_lock)
    }

    override fun contentViewId(): Int = com.melberix.lunarb2c.R.layout.course_activity_web

    /**
     * Set by the bridge's closeAll. When true, goBack finishes straight away.
     */
    private var isCloseAll = false
    /**
     * A non-empty value makes goBack show a confirmation dialog with this text.
     */
    private var needShowTips: String? = null
    /**
     * Loaded by the dialog's confirm action once, then cleared.
     */
    private var backUrl: String? = null

    /**
     * 显示一个普通的弹窗
     */
    private fun showCommonDialog(
        title: String?, content: String?,
        cancelTxt: String?, cancel: ((View) -> Unit)?,
        confirmTxt: String?, confirm: ((View) -> Unit)?
    ) {
        // The popup cannot be dismissed with back or by touching outside it. Each button dismisses
        // the popup first and then invokes its callback with the popup view.
        CvPopup.with(this)
            .config(
                PopupOptions()
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .hasStatusBar(true)
                    .hasNavigationBar(false)
                    .popupAnimation(PopupAnimation.NoAnimation)
            )
            .asCustom(
                CvCommonCenterPopupView(this).apply {
                    setTitle(title)
                    setContent(content)
                    setCancelTxt(cancelTxt)
                    setCancelCallback {
                        dismiss()
                        cancel?.invoke(this)
                    }
                    setConfirmTxt(confirmTxt)
                    setConfirmCallback {
                        dismiss()
                        confirm?.invoke(this)
                    }
                }
            )
            .show()
    }

    /**
     * Expects a data-URI-style string. Only the part after the first comma (up to any second
     * comma) is Base64-decoded, so "data:image/png;base64,AAAA" decodes "AAAA". The image is
     * written under "nemo/<current millis>.jpg", and a successful save triggers a media-scan
     * broadcast for the returned URI.
     */
    fun saveImg(base64: String) {
        val img = base64.split(",")
        val result = Base64.decode(img[1], Base64.DEFAULT)
        val fileName = "nemo/${System.currentTimeMillis()}.jpg"
        val uri = FileHelper.saveImage(this, result, fileName)
        if (uri != null) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            sendBroadcast(intent)
            runOnUiThread {
                toastSuccess("保存成功")
            }
        } else {
            toastError("保存失败")
        }
    }

    private fun showLoading() {
        // Does nothing once the activity is destroyed. The dialog is inflated once with no window
        // animation and reused on later calls.
        if (isDestroy(this@CourseWebViewActivity)) return
        if (dialog == null) {
            val view: View =
                View.inflate(this, com.melberix.lunarb2c.R.layout.dialog_loading_course_navigate, null)
            dialog = Dialog(this).apply {
                window?.setWindowAnimations(com.melberix.lunarb2c.R.style.Dialog_NO_Anim_Style)
                setContentView(view)

                setDialogWindow(this@CourseWebViewActivity, 0f)
            }
        }
        dialog?.show()
    }

    fun hideLoading() {
        // A dialog that was never created needs nothing done. If the decor view's tag is a
        // FrameImageView, its animation is stopped before dismissing.
        if (isDestroy(this@CourseWebViewActivity)) return
        if (dialog == null) {
            return
        }
        dialog?.apply {
            (window?.decorView?.tag as? FrameImageView)?.stopAnim()
            dismiss()
        }
    }

    companion object {
        /**
         * A process-wide static. The latest startActivity call overwrites it, and onDestroy of any
         * instance that is really finishing clears it.
         */
        private var globalDetailLink: CourseDetailLink? = null

        fun startActivity(
            context: Context,
            courseWebBean: CourseWebBean,
            viewName: String, isFromKnPlayer: Boolean = false
        ) {
            // A bean-only launch is never a router launch. Its enterTime feeds the stay-duration
            // report in checkBack.
            val intent = Intent(context, CourseWebViewActivity::class.java)
            intent.putExtra("fromKnPlayer", isFromKnPlayer)
            intent.putExtra("viewName", viewName)
            intent.putExtra("courseWebBean", courseWebBean)
            intent.putExtra("FROM_ROUTER", false)
            intent.putExtra("enterTime", SystemClock.elapsedRealtime())
            context.startActivity(intent)
        }

        fun startActivity(
            context: Context,
            courseWebBean: CourseWebBean,
            detailLink: CourseDetailLink?,
            viewName: String, isFromKnPlayer: Boolean = false
        ) {
            val intent = Intent(context, CourseWebViewActivity::class.java)
            intent.putExtra("fromKnPlayer", isFromKnPlayer)
            intent.putExtra("viewName", viewName)
            intent.putExtra("courseWebBean", courseWebBean)
            // With the flag on, the detail link goes into the static field instead of the intent,
            // so it is never parceled.
            if (FeatureFlags.useGlobalDetailLink()) {
                globalDetailLink = detailLink
            } else {
                intent.putExtra("detailLink", detailLink)
            }
            intent.putExtra("FROM_ROUTER", false)
            intent.putExtra("enterTime", SystemClock.elapsedRealtime())
            context.startActivity(intent)
        }

        fun startActivity(
            context: Context,
            uri: Uri?,
            id: String?,
            title: String?,
            isFromKnPlayer: Boolean = false
        ) {
            // A router launch. initData takes the page URL from the uri's "url=" part and hides
            // the header.
            val intent = Intent(context, CourseWebViewActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("uri", uri)
            intent.putExtra("title", title)
            intent.putExtra("fromKnPlayer", isFromKnPlayer)
            intent.putExtra("FROM_ROUTER", true)
            intent.putExtra("enterTime", SystemClock.elapsedRealtime())
            context.startActivity(intent)
        }

    }

    /**
     * Set once the page has customized the header. onPageFinished then stops hiding the header
     * background.
     */
    private var isModifyTitleInvoke = false

    private fun startBeginNativeTrack() {
        // The previous tracker is destroyed before a new one replaces it.
        webLifecycleTrack?.onDestroy()
        webLifecycleTrack = WebLifecycleTrack()
    }

    private fun showError(i: Int) {
    }

    /**
     *  调用H5方法
     */
    fun callWebMethod(
        type: String,
        isSync: Boolean = true,
        o: Any? = null,
        callback: OnReturnValue<Any>? = null
    ) {
        // Builds a two-element array of [type, o]. For example, callWebMethod("SET_VOLUME", o =
        // 42) sends ["SET_VOLUME", 42]. The sync form goes to the page's "postMessage" handler and
        // the async form to "postMessageAsyn", and callback receives the page's return value.
        val arr = arrayOfNulls<Any>(2).apply {
            for (index in 0..1) {
                this[index] = if (index == 0) type else o
            }
        }
        findViewById<X5DWebView>(R.id.courseWebContent).callHandler(
            if (isSync) "postMessage" else "postMessageAsyn",
            arr,
            callback
        )
    }

    /**
     * 暂停播放器音频
     */
    fun pausePlayerSound() {
        // Called from onPause, just before super.onPause.
        callWebMethod("PAUSE_PLAYER")
    }

    /**
     * 恢复播放器音频
     */
    fun resumePlayerSound() {
        // Called from onResume before super.onResume.
        callWebMethod("RESUME_PLAYER")
    }

    fun getCurUrl(): String? {
        // Returns the WebView's current URL, which is null before anything has loaded.
        return findViewById<X5DWebView>(R.id.courseWebContent).url
    }
}
