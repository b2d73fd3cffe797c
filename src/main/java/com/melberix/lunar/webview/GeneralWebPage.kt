/*
 * Hosts a pooled X5 web view as a page whose behaviour is set by query parameters of the launch
 * uri, and bridges page scripts to native sharing, recording, motion sensors, file choosing and
 * title-bar control. startGeneralWeb checks the uri and packs session values into extras. onCreate
 * then runs findView, setFullScreen, initView, initUtil and initEvent in that order, because each
 * step uses views or the web view made by the step before. The token, user id and code live in the
 * companion object, so every instance shares them; they are rewritten at launch and by the token
 * broadcast. Native events reach the page through callWebMethod and syncLifecycle2Web, and page
 * calls arrive through the objects registered with addJavascriptObject.
 */
package com.melberix.lunar.webview

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible

import cn.melberix.android.account.util.DeviceInformationUtil

import com.melberix.creativestore.bean.TiltMsg
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.MainApplication
import com.melberix.lunar.activity.PDFActivity
import com.melberix.lunar.bean.CourseAtta
import com.melberix.lunar.bean.TemplateToCreatePage
import com.melberix.lunar.bean.WebTitleConfig
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.dialog.CommonDialog
import com.melberix.lunar.event.OpenPhotoWorkEv
import com.melberix.lunar.http.DsbridgeApi
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.Accelerometer
import com.melberix.lunar.util.AndroidBug5497Workaround
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.CountdownHelper
import com.melberix.lunar.util.CreateEventHelper
import com.melberix.lunar.util.DownloadUtil
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.MicUtils
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.view.LoadView2
import com.melberix.utils.util.CuBarUtils
import com.prinetia.xzz.utils.HandlerUtil
import com.prinetia.xzz.utils.MD5Util
import com.prinetia.xzz.utils.SPUtil
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.tauth.Tencent

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import java.net.URLEncoder

import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.OnReturnValue
import wendu.dsbridge.X5DWebView

import com.melberix.lunarb2c.R
import cn.melberix.cv.imview.R as CvR
import com.melberix.boxtool.R as BoxR
import com.geetest.sdk.R as GeetestR
import com.melberix.lunar.livemodule.config.toastDebug
import com.melberix.zhongcao.ZhongCao
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.string
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.color
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.decode
import com.melberix.lunar.goLogin
import com.melberix.lunar.coursemodule.utils.dp2px
import com.melberix.share.showNativePop
import com.melberix.share.showShareTextPop
import com.melberix.lunar.componentbase.tools.visible
import com.gyf.immersionbar.ktx.showStatusBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.gyf.immersionbar.ktx.hasNavigationBar

open class GeneralWebPage : AppCompatActivity(), PageFinishedListenerV2, View.OnClickListener, JsInterface {
  companion object {
    /**
     * Session values shared by all open pages. initView overwrites them from the launch extras,
     * and the token receiver overwrites them while a page is open.
     */
    var baseToken: String? = null
    var baseUserId = 0L
    var baseUserCode = "0"
    var showOneKeyLogin = false
      private set
    var isSoft = false
      private set
    /**
     * Written from the launch extra in initView, and in onPause from countdownHelper.calcSecond
     * before the countdown is cancelled.
     */
    var leftCountdownSecond = 0 //倒计时剩余时间
      private set

    /**
     * Opens the page for a uri whose "url" query parameter is present. If the uri also has
     * showAds=true, it opens WxAdWebPage instead of this class. runCatching swallows any failure
     * while building or starting the intent. A null context builds the intent but starts nothing.
     */
    fun startGeneralWeb(
      context: Context?, uri: Uri?,
      token: String?, userId: Long?, userCode: String?,
      showOneKeyLogin: Boolean, isSoft: Boolean, leftCountdownSecond: Int) {
      runCatching {
        if (checkParam(uri)) {
          // getBooleanQueryParameter treats a missing parameter as false, so only an explicit
          // showAds value can send the user to the ad page.
          val intent = if (uri?.getBooleanQueryParameter("showAds", false) == true) {
            Intent(context, WxAdWebPage::class.java)
          } else {
            Intent(context, GeneralWebPage::class.java)
          }
          intent.run {
            putExtra("uri", uri)
            putExtra("token", token)
            putExtra("userid", userId)
            putExtra("userCode", userCode)
            putExtra("showOneKeyLogin", showOneKeyLogin)
            putExtra("isSoft", isSoft)
            putExtra("leftCountdownSecond", leftCountdownSecond)
          }
          context?.startActivity(intent)
        } else {
          "数据异常".toastError()
        }
      }
    }

    private fun checkParam(uri: Uri?): Boolean {
      val url = uri?.getQueryParameter("url")
      return !(url == null || !(url.startsWith("http") || url.startsWith("file://")))
    }
  }

  /**
   * Created lazily on first use, so the QQ SDK instance exists only once executeShareQq runs.
   */
  private val tx: Tencent by lazy {
    Tencent.createInstance("YOUR_QQ_APP_ID", this@GeneralWebPage, "com.melberix.lunarb2c.qq.fileprovider")
  }

  // 我要倒计时
  private val countdownHelper: CountdownHelper by lazy { CountdownHelper(application) }

  /**
   * Used by templateToCreatePage to process the code and router a page sends.
   */
  val createEventHelper: CreateEventHelper by lazy { CreateEventHelper(this) }

  /**
   * Legacy bridge object. onCreate gives it the JsListener before it is registered with a null
   * namespace, and canBackAct reads its switch to decide whether the page may take over the back
   * key.
   */
  private val oldJs: OldJs by lazy { OldJs(this) }

  private val slView: FrameLayout by lazy { FrameLayout(this) }

  /**接收token变更的通知,更新后重新加载网页*/
  private val receiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
      try {
        intent?.getStringExtra("json")?.let {
          JSONObject(it).run {
            baseToken = getString("token")
            baseUserId = getLong("userid")
            baseUserCode = getString("userCode")
            showLoading()
            dWebView?.reload()
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * Set in initUtil. It turns message codes 1 to 4 from the mic and the accelerometer into
   * callWebMethod calls. onDestroy clears its queue.
   */
  var handler: HandlerUtil<Activity>? = null

  val mic = MicUtils()

  /**
   * Set only by page script through JavaScriptLoadingInterface.
   */
  private var isLoadFinish = false

  private var isLoadFail = false

  private var toolWebUserAgent: String? = null

  private var showTitle = true
  @JvmField
  protected var fl_content: ViewGroup? = null
  private var tv_title: TextView? = null
  private var loadView: LoadView2? = null
  private var iv_share: ImageView? = null
  private var mUrl: String? = null
  private var mTitle: String? = null
  private var uri: Uri? = null

  private var back: ImageView? = null
  private var close: ImageView? = null
  private var title_inner_bg: View? = null
  private var title_bg: View? = null
  private var bg_line: View? = null
  private var lineToolBarTop: Guideline? = null
  private var lineToolBarBottom: Guideline? = null

  /**
   * Callback and view of the current full-screen video. mCustomView is non-null only between
   * onShowCustomView and onHideCustomView.
   */
  private var mCustomCallBack: WebChromeClient.CustomViewCallback? = null
  private var mCustomView: View? = null

  /**
   * When true, the share button sends a logged-out user to login instead of sharing.
   */
  private var shareNeedLogin = false

  /**
   * Set through the JsListener. onResume reloads the page once and then clears the flag.
   */
  private var isNeedReload = false

  /** 在onStop中通过广播告知是否需要收起老师卡片*/
  private var shouldSendCloseTeacherCardEvent = false

  /**
   * Created lazily by onShowFileChooser. onActivityResult forwards the chooser result to it.
   */
  private var webChooseFileHelper: WebChooseFileHelper? = null

  /**
   * Updated from the page through executeUpdateVideoWh. onShowCustomView reads it to decide
   * whether to rotate to landscape; the default is landscape.
   */
  private var isVideoLandscape = true

  /**
   * 0, 1 or 2, parsed from the backType query parameter in initView and exposed through
   * getBackType.
   */
  @JvmField
  protected var backType = 0

  /**
   * Stays null until the page calls beginNativeTrack. After that, onResume, onPause and onDestroy
   * forward to it.
   */
  private var webLifecycleTrack: WebLifecycleTrack? = null

  /**
   * Comes from WebViewV2Pool in createCustomWebView and goes back to the pool in onDestroy. Every
   * use is null-safe so calls after destroy do nothing.
   */
  private var dWebView: X5DWebView? = null

  /**
   * Shows or hides the status bar depending on needShowStatusBar and sizes the toolbar to match.
   * It also hides the navigation bar when the device has one. init() applies the settings.
   */
  private fun setFullScreen() {
    ImmersionBar.with(this).run {
      if (needShowStatusBar()) {
        this@GeneralWebPage.showStatusBar()
        setToolBarHeight(true)
      } else {
        this@GeneralWebPage.hideStatusBar()
        setToolBarHeight(false)
      }
      statusBarDarkFont(true)
      if (this@GeneralWebPage.hasNavigationBar) {
        hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
      }
      init()
    }
  }

  /**
   * Must run before setFullScreen and initView, because both read these views.
   */
  private fun findView() {
    title_inner_bg = findViewById(R.id.title_inner_bg)
    title_bg = findViewById(R.id.title_bg)
    bg_line = findViewById(R.id.bg_line)
    back = findViewById(R.id.iv_back)
    close = findViewById(R.id.iv_close)
    iv_share = findViewById(R.id.iv_share)
    tv_title = findViewById(R.id.tv_title)
    lineToolBarTop = findViewById(R.id.line_web)
    lineToolBarBottom = findViewById(R.id.line_bottom)
    fl_content = findViewById(R.id.fl_content)
    loadView = findViewById(CvR.id.loading)
  }

  /**
   * Order matters: the receiver is registered before any script runs, and the bridge objects are
   * added before the first loadUrl. Otherwise early page calls and token updates could be lost.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.layout_general_web)
    findView()
    setFullScreen()
    initView()
    initUtil()
    initEvent()
    X5DWebView.setWebContentsDebuggingEnabled(false)
    // From Android 13 the receiver is registered as not exported, so only broadcasts from inside
    // this app can change the token.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, IntentFilter("GeneralWebPage:Token"), Context.RECEIVER_NOT_EXPORTED)
    else registerReceiver(receiver, IntentFilter("GeneralWebPage:Token"))
    dWebView?.run {
      oldJs.setJsListener(object : DsbridgeApi.JsListener {

        // Shows a toast on the UI thread when QQ is missing, because bridge callbacks may arrive
        // on another thread. Otherwise it shares the given path or url through oldJs.
        override fun executeShareQq(pathOrUrl: String?) {
          if (!tx.isQQInstalled(this@GeneralWebPage)) {
            runOnUiThread {
              string(R.string.bcm_share_no_install_qq).toastError()
            }
          } else {
            pathOrUrl?.let { oldJs.shareQQwithImg(it, this@GeneralWebPage) }
          }
        }

        override fun executeUpdateVideoWh(videoW: Int, videoH: Int) {
          // For example, 1920x1080 gives true and 1080x1920 gives false. Equal sides also count as
          // portrait.
          isVideoLandscape = videoW > videoH // 如果视频的宽大于 高,是横屏视频
        }

        override fun studyReportOpenPictureWork(url: String?, sensorsId: Long) {
          // Makes onResume reload the page after the photo work screen posted through EventBus
          // closes.
          isNeedReload = true
          EventBus.getDefault().post(OpenPhotoWorkEv(url, sensorsId))
        }

        override fun executeShowClose() {
        }

        override fun executeShowBack() {
        }

        override fun needRefreshWebView(shouldRefresh: Boolean) {
          isNeedReload = shouldRefresh
        }

        override fun executeShowNativeShare(shareData: CourseAtta?) {
        }

        override fun executeShowTitleBar(isShown: Boolean) {
        }

        override fun executeSaveImg(s: String?) {
        }

        /** 录音开关,开启前申请录音权限*/
        override fun toggleRecorder(isOpen: Boolean) {
          super.toggleRecorder(isOpen)
          if (!isOpen) {
            mic.stopRecording()
          } else {
            mic.stopRecording()
            mic.setHandler(this@GeneralWebPage.handler)
            RequestPermissionHelper.checkPermission(this@GeneralWebPage, "需要录音权限",
              "运行语音作品需要录音权限", arrayOf("android.permission.RECORD_AUDIO")) {
              if (it) {
                val message = Message.obtain()
                message.what = 2
                message.arg1 = 1
                this@GeneralWebPage.handler?.sendMessage(message)
                mic.prepareRecording()
                // The 0.3f value is passed to MicUtils as is. Volume readings come back through
                // the handler as message code 1.
                mic.startRecording(0.3f)
              } else {
                callWebMethod("SET_RECORD_PERMISSION", true, false)
              }
            }
          }
        }

        /** 同步重力感应角度*/
        override fun toggleTilt(isOpen: Boolean) {
          super.toggleTilt(isOpen)
          if (isOpen) {
            accelerometer?.run {
              setHandler(this@GeneralWebPage.handler)
              // Interval value passed to Accelerometer as is. Tilt readings return as message code
              // 4.
              setTiltInterval(30)
              startTiltUpdates()
            }
          } else {
            accelerometer?.run {
              stopTiltUpdates()
              setHandler(null)
            }
          }
        }

        /** 同步加速度传感器信息,实现手机摇一摇*/
        override fun toggleAccelerometer(isOpen: Boolean) {
          super.toggleAccelerometer(isOpen)
          if (isOpen) {
            accelerometer?.run {
              setHandler(this@GeneralWebPage.handler)
              // Interval value passed to Accelerometer as is. Shakes return as message code 3.
              setShakeInterval(400)
              startShakeUpdates()
            }
          } else {
            accelerometer?.run {
              stopShakeUpdates()
              setHandler(null)
            }
          }
        }

        override fun modifyNativeTitle(webTitleConfig: WebTitleConfig?) {
        }

        override fun beginNativeTrack() {
        }

        override fun closeAll(b: Boolean?, callId: String?, taskId: String?) {

        }
      })
      // A null namespace registers oldJs as the default bridge object.
      addJavascriptObject(oldJs, null)
    }

    // "androidApi" exposes the load flags, and "app" exposes GeneralJS, to page script.
    dWebView?.addJavascriptObject(JavaScriptLoadingInterface(this), "androidApi")
    dWebView?.addJavascriptObject(GeneralJS(this), "app")
    dWebView?.settings?.mediaPlaybackRequiresUserGesture = false
    dWebView?.settings?.allowFileAccess = false

    // Branches are checked in order, so a QQ feedback url wins even if it also contains ".pdf".
    // The ".pdf" test matches anywhere in the url, while ".jpg" must be the last characters, so
    // "a.jpg?x=1" falls to the last branch.
    when {
      mUrl?.contains("https://support.qq.com/product") == true -> { // QQ反馈页面禁用缩放
        dWebView?.settings?.run {
          setSupportZoom(false)
          setUseWideViewPort(false)
        }

        // Replaces every "products" in the url. For example, …/products/123 becomes …/product/123.
        if (mUrl!!.contains("products")) {
          mUrl = mUrl!!.replace("products", "product")
        }

        val userInfoVO = MelbeRixHelper.getCachedUserInfo()
        if (userInfoVO != null) {
          // Form body with the url-encoded name and avatar, and the MD5 of the user id as openid.
          // postUrl sends it as a POST, so the feedback page receives the user's identity.
          val webHeaderParam = "nickname=${URLEncoder.encode("${userInfoVO.fullname}", "UTF-8")}&avatar=${URLEncoder.encode("${userInfoVO.avatar_url}", "UTF-8")}&openid=${MD5Util.md5ForString(userInfoVO.id.toString())}"
          dWebView?.postUrl(mUrl ?: "", webHeaderParam.toByteArray())
        } else {
          dWebView?.loadUrl(mUrl ?: "")
        }
      }

      mUrl!!.contains(".pdf") -> {
        loadView?.showLoading()
        download(mUrl!!)
      }

      mUrl?.endsWith(".jpg") == true -> {  // 大图模式 图片适应屏幕
        dWebView?.settings?.run {
          useWideViewPort = true
          loadWithOverviewMode = true
        }
        dWebView?.loadUrl(mUrl ?: "")
      }

      else -> {
        dWebView?.settings?.run {
          setSupportZoom(false)
          setUseWideViewPort(false)
        }
        dWebView?.loadUrl(mUrl ?: "")
      }
    }

    // When the system bars come back, that is when the FULLSCREEN flag is clear, setFullScreen
    // hides or shows them again as configured.
    window?.decorView?.setOnSystemUiVisibilityChangeListener {
      if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
        setFullScreen()
      }
    }
    // Start of the visit. onDestroy reports the elapsed whole seconds; for example, 95,400 ms
    // gives 95.
    startTime = System.currentTimeMillis()
  }

  /**
   * Reads all launch options before the web view exists and then creates it, so initEvent and
   * onCreate find dWebView set. Flags missing from the uri keep the defaults given here.
   */
  private fun initView() {
    AndroidBug5497Workaround.assistActivity(findViewById<View>(R.id.webWrap))
    uri = intent.getParcelableExtra("uri")
    mUrl = decode(uri?.getQueryParameter("url"))
    mTitle = decode(uri?.getQueryParameter("title"))
    // Any value other than "1" or "2" becomes 0. With no backType parameter the field keeps its
    // current value.
    decode(uri?.getQueryParameter("backType"))?.let {
      backType = when (it) {
        "1" -> 1
        "2" -> 2
        else -> 0
      }
    }
    // A missing parameter gives null, and null.equals("true") is false, so sharing needs no login
    // unless the parameter is exactly "true".
    shareNeedLogin = uri?.getQueryParameter("shareNeedLogin").equals("true")
    // fullscreen=true hides the title group.
    showTitle = !(uri?.getBooleanQueryParameter("fullscreen", false) ?: false)
    showclose = uri?.getBooleanQueryParameter("showclose", false) ?: false
    showBack = uri?.getBooleanQueryParameter("show_back", true) ?: true
    showStatusBar = uri?.getBooleanQueryParameter("show_status_bar", true) ?: true
    toolWebUserAgent = uri?.getQueryParameter("tool_web_user_agent")
    isClose = uri?.getBooleanQueryParameter("close", false) ?: false
    baseToken = intent.getStringExtra("token")
    baseUserCode = intent.getStringExtra("userCode") ?: ""
    baseUserId = intent.getLongExtra("userid", 0L)
    showOneKeyLogin = intent.getBooleanExtra("showOneKeyLogin", false)
    isSoft = intent.getBooleanExtra("isSoft", false)
    leftCountdownSecond = intent.getIntExtra("leftCountdownSecond", 0)
    toggleSlMode(isSoft)
    setTitleGroupVisible(showTitle)
    showShare = uri?.getBooleanQueryParameter("share", false) ?: false
    iv_share?.visibility = if (showShare) View.VISIBLE else View.GONE
    showLoading()
    dWebView = createCustomWebView(uri)
    if (mTitle != null) {
      tv_title?.text = mTitle
    }
    // The close button shows if either showclose or close is true.
    close?.visibility = if (showclose || isClose) View.VISIBLE else View.GONE
    back?.visibility = if (showBack) View.VISIBLE else View.GONE
    if (close != null) {
      val params = close!!.layoutParams as ConstraintLayout.LayoutParams
      // With the back button hidden, close gets a start margin of dp_12.
      params.marginStart = if (!showBack) dimen(CvR.dimen.dp_12) else 0
    }
    // Without the close button, the title is anchored right after the back button.
    if (!showclose && tv_title != null) {
      val params = tv_title!!.layoutParams as ConstraintLayout.LayoutParams
      params.leftToRight = R.id.iv_back
    }
    close?.setOnClickListener(this)
    back?.setOnClickListener(this)
    iv_share?.setOnClickListener(this)
  }

  /**
   * Default values. initView replaces them from the uri during onCreate, and onHideCustomView
   * reads them to restore the controls.
   */
  private var showclose = true
  private var isClose = true
  private var showBack = true
  private var showStatusBar = true
  private var showShare = true

  /** 标题栏相关控件的显示与隐藏*/
  fun setTitleGroupVisible(isShow: Boolean) {
    title_bg?.isVisible = isShow
    bg_line?.isVisible = isShow
    tv_title?.run {
      isVisible = isShow
    }
  }

  private var accelerometer: Accelerometer? = null //声明重力感应器类
  /**
   * Maps handler codes to page messages. 1 sends the decibel value from the HashMap, 2 sends the
   * permission flag taken from arg1 == 1, 3 reports a shake, and 4 sends the tilt data as JSON.
   * Other codes are ignored.
   */
  private fun initUtil() {
    handler = HandlerUtil(this) { msg ->
      when (msg.what) {
        1 -> {             // 音量变化
          val hashMap = msg.obj as HashMap<*, *>
          callWebMethod("SET_VOLUME", true, hashMap["decibel"])
        }
        2 -> {              // 更新权限信息
          callWebMethod("SET_RECORD_PERMISSION", true, msg.arg1 == 1)
        }

        3 -> { // 摇一摇
          callWebMethod("ON_PHONE_SHAKE")
        }

        4 -> { // 同步重力感应角度
          val tiltMsg = msg.obj as TiltMsg
          callWebMethod("ON_RECIEVE_TILT", msgData = GsonUtil.getInstance().toJson(tiltMsg))
        }
      }
    }
    accelerometer = Accelerometer(this)
  }

  fun getFl_content() = fl_content

  fun getBackType() = backType

  /**
   * Downloads to a fixed file, temp.pdf in the cache dir, so each download overwrites the last
   * one. The listener switches to the UI thread and skips UI work once the page is finishing or
   * destroyed. On success it opens PDFActivity and finishes this page.
   */
  fun download(url: String) {
    DownloadUtil.download(url, "$cacheDir/temp.pdf", object : DownloadUtil.OnDownloadListener {
      override fun onDownloadSuccess(path: String) {
        Log.d("OldJs", "onDownloadSuccess: $path")
        runOnUiThread {
          loadView?.hide()
          if (!isDestroyed && !isFinishing) {
            PDFActivity.startActivity(this@GeneralWebPage, path)
            finish()
          }
        }
      }

      override fun onDownloading(progress: Int) {
        Log.d("OldJs", "onDownloading: $progress")
      }

      override fun onDownloadFailed(msg: String) {
        Log.d("OldJs", "onDownloadFailed: $msg")
        runOnUiThread {
          if (!isDestroyed && !isFinishing) {
            showError()
          }
        }
      }
    })
  }


  private var startTime: Long = 0
  /**
   * On each return to the foreground: shows any pending add-contact dialogs, tells the page
   * ON_RESUME, resumes tracking, and reloads once if isNeedReload was set.
   */
  override fun onResume() {
    super.onResume()
    showAddWxDialogIfNeed()
    //intro: 前后台切换会调用h5方法
    syncLifecycle2Web("ON_RESUME")
    webLifecycleTrack?.onResume(dWebView)
    if (isNeedReload) {
      // The flag is cleared before reload, so one request causes only one reload.
      isNeedReload = false
      dWebView?.reload()
    }
  }

  /**
   * Broadcasts "GeneralWebPage:CollapsedAnim" on every stop. The extra is true only after a
   * right-button click in either add-contact dialog, and it is never reset.
   */
  override fun onStop() {
    super.onStop()
    val intent = Intent("GeneralWebPage:CollapsedAnim").apply {
      putExtra("shouldCollapsedAnim", shouldSendCloseTeacherCardEvent)
    }
    sendBroadcast(intent)
  }

  /**
   * Positions the toolbar guidelines. When the status bar shows, its height is used, with 40dp as
   * a fallback if the reported height is 0 or less. The bar adds dp_44 on tablets and dp_54
   * otherwise. For example, a status height of 72 px and a bar of 162 px put the guidelines at 72
   * and 234.
   */
  private fun setToolBarHeight(needMoreHeight: Boolean) {
    val statusHeight = if (needMoreHeight) {
      CuBarUtils.getStatusBarHeight().run { if (this > 0) this else dp2px(this@GeneralWebPage, 40F) }
    } else {
      0
    }
    val height = dimen(if (SystemUtil.isPad(this)) R.dimen.dp_44 else CvR.dimen.dp_54)
    lineToolBarTop?.setGuidelineBegin(statusHeight)
    lineToolBarBottom?.setGuidelineBegin(statusHeight + height)
    title_bg?.layoutParams?.height = statusHeight + height
    // Setting the same params again makes the view apply the new height.
    title_bg?.layoutParams = title_bg?.layoutParams
  }

  /**
   * Open so subclasses can supply their own web view. This version takes one from the pool and
   * fills fl_content with it; a null from the pool adds nothing.
   */
  open fun createCustomWebView(uri: Uri?): X5DWebView? {
    val webView = WebViewV2Pool.get().getWebView(this)
    // 添加到网页容器中
    val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    webView?.layoutParams = params
    fl_content?.addView(webView)
    return webView
  }

  private fun initEvent() {
    // Must run after initView has created dWebView, or no clients are attached.
    dWebView?.webViewClient = DsbrigeViewV22(this)
    dWebView?.webChromeClient = object : DsbrigeChromeV2() {
      override fun onReceivedTitle(webView: WebView?, title: String?) {
        // The page title is used only when no title came with the launch uri. The string "null"
        // and titles that are network urls are ignored.
        if (TextUtils.isEmpty(mTitle)) {
          val newTitle = title ?: ""
          if (newTitle != "null" && !URLUtil.isNetworkUrl(title)) {
            tv_title?.text = newTitle
          }
        }
      }

      override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        MLog.d("WEB", consoleMessage?.message() + " : " + consoleMessage?.lineNumber() + " : " + consoleMessage?.sourceId())
        return super.onConsoleMessage(consoleMessage)
      }

      // 退出视频全屏,恢复页面控件
      override fun onHideCustomView() {
        // Restores the controls from the stored flags rather than from their earlier state, so any
        // title-bar changes made while the video played are reset.
        dWebView?.visibility = View.VISIBLE
        setTitleGroupVisible(showTitle)
        title_inner_bg?.isVisible = showTitle
        close?.visibility = if (showclose || isClose) View.VISIBLE else View.GONE
        back?.visibility = if (showBack) View.VISIBLE else View.GONE
        iv_share?.visibility = if (showShare) View.VISIBLE else View.GONE
        mCustomView?.let {
          it.visibility = View.GONE
          fl_content?.removeView(it)
        }
        mCustomView = null
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT   // 重置竖屏
        mCustomCallBack?.onCustomViewHidden()
        super.onHideCustomView()
      }

      override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        // If a video view is already shown, the new request is closed at once through its own
        // callback.
        if (mCustomView != null && callback != null) {
          callback.onCustomViewHidden()
          return
        }
        mCustomView = view
        // Hides all chrome and the web view so the video fills fl_content, and rotates to
        // landscape only when the last reported video was wider than tall.
        mCustomView?.let {
          fl_content?.addView(it)
          mCustomCallBack = callback
          setTitleGroupVisible(false)
          dWebView?.visibility = View.GONE
          iv_share?.visibility = View.GONE
          title_inner_bg?.isVisible = false
          close?.visibility = View.GONE
          back?.visibility = View.GONE
          if (isVideoLandscape) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
          }
        }
      }

      //  android H5 中input type=file 之类的上传控件的支持
      override fun onShowFileChooser(
              webView: WebView?,
              filePathCallback: ValueCallback<Array<Uri>>?,
              fileChooserParams: FileChooserParams?
      ): Boolean {
        // The helper is created on the first file request that has a web view. Returns false when
        // there is no helper, which declines the chooser.
        if (webChooseFileHelper == null && webView != null) {
          webChooseFileHelper = WebChooseFileHelper(this@GeneralWebPage)
        }
        return webChooseFileHelper?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                ?: false
      }
    }
    loadView?.setOnClickListener(this, R.id.ftv_action)
  }

  /**
   * Reports the visit using the launch url and the fragment of the launch uri, not the page's
   * current address.
   */
  override fun onPageFinished(isSuccess: Boolean) {
    if (isSuccess) {
      hideLoading()
    } else {
      showError()
    }
    val beforeHash: String = (mUrl ?: "")
    val afterHash: String = (uri?.fragment ?: "")

    CmHelper.sendH5VisitEvent(this, beforeHash, afterHash, getWebTitle())
  }


  override fun showLoading() {
    loadView?.showLoading()
  }

  override fun hideLoading() {
    fl_content?.alpha = 1F
    loadView?.hide()
  }

  override fun showError() {
    // Alpha 0 hides the web content behind the error view. The retry hint depends on whether the
    // network is up.
    fl_content?.alpha = 0F
    loadView?.showError(false) {
      finish()
    }
    loadView?.errorView?.findViewById<TextView>(R.id.ftv_hint)?.let {
      it.text = getString(if (NetUtils.isNetworkAvailable(this@GeneralWebPage)) R.string.load_web_error else R.string.check_wifi_setting)
    }
  }

  override fun fullScreen() {
    showTitle = false
    setTitleGroupVisible(false)
  }

  /**
   * Black icons come with a white title background and a visible title. Otherwise the background
   * turns transparent and the title is hidden.
   */
  override fun showNavBarTransparent(isBlackIcon: Boolean) {
    runOnUiThread {
      tv_title?.visibility = if (isBlackIcon) View.VISIBLE else View.GONE
      title_inner_bg?.visibility = if (isBlackIcon) View.VISIBLE else View.GONE
      title_inner_bg?.background = drawable(if (isBlackIcon) BoxR.color.white else R.color.true_transparent)
    }
  }

  override fun getUserID(): Long {
    return baseUserId
  }

  /**
   * Falls back to the app name when the title text is empty.
   */
  override fun getWebTitle(): String = if (tv_title?.text.isNullOrEmpty()) string(GeetestR.string.app_name) else tv_title?.text.toString()

  /**
   * With no web view, it tells the page ON_DESTROY and finishes. Otherwise canBackAct may hand the
   * key to the page. If not, the key goes back in web history, or else closes the activity.
   */
  override fun onBackPressed() {
    dWebView?.run {
      canBackAct {
        if (it) {
          if (canGoBack()) {
            goBack()
          } else {
            super@GeneralWebPage.onBackPressed()
          }
        }
      }
    } ?: run { syncLifecycle2Web("ON_DESTROY");finish() }
  }

  override fun onPause() {
    super.onPause()
    // Saves the remaining seconds before cancelling, so the value survives the pause.
    leftCountdownSecond = countdownHelper.calcSecond
    countdownHelper.cancelCountdown()
    syncLifecycle2Web("ON_PAUSE")
    webLifecycleTrack?.onPause(dWebView)
  }

  override fun onDestroy() {
    // Sent before super.onDestroy while mUrl and the title are still available.
    CmHelper.sendH5QuiteEvent(
      this, mUrl ?: "", uri?.fragment ?: "", getWebTitle(),
      (System.currentTimeMillis() - startTime) / 1000)
    super.onDestroy()
    unregisterReceiver(receiver)
    mic.onDestroy();mic.stopRecording()
    accelerometer?.stopSensor()
    // Drops queued sensor and mic messages so none reaches callWebMethod after the web view is
    // recycled.
    handler?.removeCallbacksAndMessages(null)
    WebViewV2Pool.get().recycle(dWebView)
    // Nulled after recycling, so later bridge calls on this page do nothing and cannot touch a
    // pooled view now used by another page.
    dWebView = null
    webLifecycleTrack?.onDestroy()
  }

  /** 通知网页当前的生命周期*/
  fun syncLifecycle2Web(type: String) {
    dWebView?.let { webView ->
      webView.hasJavascriptMethod("native_lifecycle") { has ->
        if (has) {
          webView.callHandler("native_lifecycle", arrayOf(type))
        }
      }
    }
  }

  @SensorsDataInstrumented
  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.iv_close -> {
        syncLifecycle2Web("ON_DESTROY") // 关闭的时候调用 onDestroy生命周期
        finish()
      }
      R.id.iv_back -> onBackPressed()
      R.id.iv_share -> {
        // A logged-out user goes to login when the share needs it. The click is tracked here
        // because return skips the tracking call at the end.
        if (shareNeedLogin && !MelbeRixHelper.isLogin()) {
          goLogin(this);SensorsDataAutoTrackHelper.trackViewOnClick(v);return
        }
        dWebView?.run {
          // Inside run, url and title are those of the web view. They serve as fallbacks when the
          // page's JSON leaves out url or title.
          hasJavascriptMethodNow("web_share") { isFunctionExist ->
            if (isFunctionExist) {
              toastDebug("该网页注册了web_share 方法")
              callHandler("web_share", OnReturnValue<String> { paramFromH5 ->
                try {
                  //1.h5没传参数, 使用默认的分享
                  if (TextUtils.isEmpty(paramFromH5)) {
                    toastDebug("网页返回值为空,走默认分享");goDefaultShare()
                  } else {// 网页返回参数,使用原生的分享
                    val objFromH5 = JSONObject(paramFromH5)
                    val sharePageUrl = if (objFromH5.has("url")) objFromH5.getString("url") else url
                    val shareTitle = if (objFromH5.has("title")) objFromH5.getString("title") else title
                    val shareContent = if (objFromH5.has("desc")) objFromH5.getString("desc") else this@GeneralWebPage.applicationInfo.name
                    val sharePicUrl = if (objFromH5.has("imgUrl")) objFromH5.getString("imgUrl") else null
                    var shareCallback: ((Int) -> Unit)? = null
                    // For example, {"logic":{"mode":"zhongcao","data":"x"}} attaches a callback
                    // that reports "x", "2" and the score. runCatching drops a malformed logic
                    // object, and the share goes ahead without a callback.
                    if (objFromH5.has("logic")) {
                      // logic中的mode字段决定如何处理
                      runCatching {
                        val logicFromH5 = objFromH5.getJSONObject("logic")
                        if (logicFromH5.getString("mode") == "zhongcao") {
                          shareCallback = { score -> ZhongCao.reportShareSuccess(logicFromH5.getString("data"), "2", score) }
                        }
                      }
                    }
                    showNativePop(realContext, 3, shareTitle, sharePageUrl, sharePicUrl, null, shareContent, null, shareCallback)
                  }
                } catch (t: Throwable) { throw t }
              })
            } else {goDefaultShare()}}}
      }

      R.id.ftv_action -> {
        // Retry reloads only when the network is up. Otherwise the tap does nothing.
        if (NetUtils.isNetworkAvailable(this)) {
          loadView?.showLoading()
          dWebView?.reload()
        }
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Shares the current web view url with the title text. Nothing happens if the title text is
   * null.
   */
  private fun goDefaultShare() = tv_title?.text?.toString()?.run { showShareTextPop(this@GeneralWebPage, dWebView?.url, this) }
  override fun getAct(): GeneralWebPage = this
  override fun forceLandscapeScreen() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
  }
  override fun forcePortraitScreen() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
  }
  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    super.onActivityResult(requestCode, resultCode, intent)
    webChooseFileHelper?.onActivityResult(requestCode, resultCode, intent)
  }

  /**
   * Each preference flag shows its dialog once and is then set to false. Both dialogs can open on
   * the same resume. Dialog types 1 and 3 are paired with event codes "1" and "2".
   */
  private fun showAddWxDialogIfNeed() {
    if (SPUtil.getInstance().getBoolean("addWeChat", false)) {
      //老师
      val popupBuilder = XPopup.Builder(this)
              .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                  CmHelper.sendAskAddTeacherAlertEvent(this@GeneralWebPage, "1")
                }
              })

      val customCenterAlertDialog = CommonDialog(this, 1, object : CommonDialog.IControlListener {
        override fun onLeftButtonClick(v: View) {
          string(R.string.cr_receive_feedback).toastSuccess()
          CmHelper.sendAskProblemAddTeacherEvent(this@GeneralWebPage, "1")
        }

        override fun onRightButtonClick(v: View) {
          shouldSendCloseTeacherCardEvent = true
          CmHelper.sendAskSuccessAddTeacherEvent(this@GeneralWebPage, "1")
        }
      })
      customCenterAlertDialog.run {
        setTitle(string(R.string.cr_had_add_teacher_wx))
        setDetail(string(R.string.cr_add_teacher_wx_method))
        setLARButtonText(string(R.string.cr_add_teacher_problem_tips), string(R.string.cr_add_teacher_success_tips))
      }
      popupBuilder.asCustom(customCenterAlertDialog).show()
      SPUtil.getInstance().put("addWeChat", false)
    }

    if (SPUtil.getInstance().getBoolean("addCompanyWeChat", false)) {
      //班主任
      val popupBuilder = XPopup.Builder(this)
              .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                  CmHelper.sendAskAddTeacherAlertEvent(this@GeneralWebPage, "2")
                }
              })
      val customCenterAlertDialog = CommonDialog(this, 3, object : CommonDialog.IControlListener {
        override fun onLeftButtonClick(v: View) {
          R.string.cr_receive_feedback.toastSuccess()
          CmHelper.sendAskProblemAddTeacherEvent(this@GeneralWebPage, "2")
        }

        override fun onRightButtonClick(v: View) {
          shouldSendCloseTeacherCardEvent = true
          CmHelper.sendAskSuccessAddTeacherEvent(this@GeneralWebPage, "2")
        }
      })
      customCenterAlertDialog.run {
        setTitle(string(R.string.cr_add_teacher_company_wx))
        setDetail(string(R.string.cr_add_teacher_company_wx_method))
        setLARButtonText(string(R.string.cr_add_teacher_problem_tips), string(R.string.cr_add_teacher_success_tips))
      }

      popupBuilder.asCustom(customCenterAlertDialog).show()

      SPUtil.getInstance().put("addCompanyWeChat", false)
    }
  }

  override fun closePage() {
    runOnUiThread { finish() }
  }

  /**
   * When open is true, it only reports whether the image permissions are already granted. When
   * false, it asks for them with a rationale and completes with the result.
   */
  override fun askingForAlbumPermissions(open: Boolean, handler: CompletionHandler<Any>) {
    if (open) {
      handler.complete(PermissionUtils.checkPermission(this, buildImagePermissions()))
    } else {
      RequestPermissionHelper.checkPermission(this@GeneralWebPage, "需要读写文件权限",
        "需要文件权限才能访问相册哦", buildImagePermissions()) {
        handler.complete(it)
      }
    }
  }

  /**
   * If MainActivityV2 is not in the stack, it starts it first so closing this page does not leave
   * the app. This replaces this activity's intent field.
   */
  override fun finish() {
    if (MainApplication.findActivityByStackRecord(MainActivityV2::class.java) == null) {
      intent = Intent(this, MainActivityV2::class.java)
      startActivity(intent)
    }
    super.finish()
  }

  override fun templateToCreatePage(templateToCreatePage: TemplateToCreatePage) {
    createEventHelper.dealMiaoCode(templateToCreatePage.miao_code, templateToCreatePage.router ?: "")
  }

  /**
   * Applies only the fields the page sets. Invalid color strings make Color.parseColor throw, and
   * the catch leaves that color unchanged.
   */
  override fun modifyNativeTitle(webTitleConfig: WebTitleConfig) {
    runOnUiThread {
      webTitleConfig.run {
        showback?.run { back?.isVisible = this }
        title?.run { tv_title?.text = this }
        showclose?.run { close?.isVisible = this }
        fullscreen?.run {
          showTitle = !this
          setTitleGroupVisible(showTitle)
          changFullScreen(this)
        }
        share?.run { iv_share?.isVisible = this }
        isblackicon?.run { back?.setImageResource(if (this) R.drawable.common_back else R.drawable.common_back_write) }
        titlevisible?.run { tv_title?.isVisible = this }
        titleColor?.run {
          try {
            tv_title?.setTextColor(Color.parseColor(this))
          } catch (e: Exception) {
          }
        }

        backgroundColor?.run {
          try {
            title_bg?.setBackgroundColor(Color.parseColor(this))
          } catch (e: Exception) {
          }
        }

        separatorLineColor?.run {
          try {
            bg_line?.setBackgroundColor(Color.parseColor(this))
          } catch (e: Exception) {
          }
        }
      }
    }
  }

  /**
   * Width and height 0 with constraints means match-constraint, and id 0 is the parent. Full
   * screen stretches fl_content to all four parent edges under a transparent title. Otherwise its
   * top sits below title_bg.
   */
  fun changFullScreen(isFullScreen: Boolean) {
    if (isFullScreen) {
      fl_content?.layoutParams = ConstraintLayout.LayoutParams(0, 0).also {
        it.startToStart = 0
        it.endToEnd = 0
        it.bottomToBottom = 0
        it.topToTop = 0
      }
      title_bg?.setBackgroundColor(color(R.color.true_transparent))
    } else {
      tv_title?.visible()
      title_bg?.visible()
      title_bg?.setBackgroundColor(color(BoxR.color.white))
      fl_content?.layoutParams = ConstraintLayout.LayoutParams(0, 0).also {
        it.startToStart = 0
        it.endToEnd = 0
        it.bottomToBottom = 0
        it.topToBottom = title_bg?.id ?: 0
      }
    }
  }

  /**
   * Sends [type, msgData] to the page's "postMessage" handler, or to "postMessageAsyn" when
   * useNewBrige is false.
   */
  fun callWebMethod(type: String, useNewBrige: Boolean = true, msgData: Any? = null, callback: OnReturnValue<Any>? = null) {
    dWebView?.callHandler(if (useNewBrige) "postMessage" else "postMessageAsyn", arrayOf(
      type, msgData), callback)
  }

  /** 开始原生埋点,先销毁之前的.再次开始计算*/
  override fun beginNativeTrack() {
    // The previous tracker is destroyed first, so only one tracker receives lifecycle calls.
    webLifecycleTrack?.onDestroy()
    webLifecycleTrack = WebLifecycleTrack()
  }

  @Throws(JSONException::class)
  override fun getAppMobileInfo(): String {
    val jsonObject = JSONObject(DeviceInformationUtil.getHeader())
    jsonObject.put("build", DeviceInformationUtil.getAppVersionCode())
    jsonObject.put("origin", "lunar")
    toolWebUserAgent?.run { jsonObject.put("toolUserAgent", toolWebUserAgent) }
    return jsonObject.toString()
  }

  /**
   * Calls function(true) when native back may proceed. When the oldJs switch is on and the page
   * has intercept_back, the page handles the key and function(false) stops native handling.
   */
  private fun canBackAct(function: (canBack: Boolean) -> Unit) {
    val webView = dWebView ?: run { function(true);return }
    if (oldJs.switch?.value == true) {
      webView.hasJavascriptMethodNow("intercept_back") { res ->
        if (res) {
          webView.callHandler("intercept_back", null as Array<Any?>?)
          function(false)
        } else {
          function(true)
        }
      }
    } else {
      function(true)
    }
  }

  /**
   * Open so subclasses can override the show_status_bar choice.
   */
  open fun needShowStatusBar(): Boolean = showStatusBar

  private fun toggleSlMode(needFullScreen: Boolean) {
  }

  /**
   * Exposed as "androidApi". Page script sets the load flags through these methods.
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
}
