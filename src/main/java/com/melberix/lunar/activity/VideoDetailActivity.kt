/*
 * Plays a video above a web page, and both addresses come from the "video" and "weburl" query
 * parameters of the launching Uri. startActivity checks the Uri. initData decodes both addresses,
 * builds the player controls through initUi and hands both to loadUrl. The web view is taken
 * lazily from a shared pool, gets two script objects and its clients, and goes back to the pool in
 * onDestroy. The hasPause flag links the lifecycle callbacks to PlayerStateHelper, so a play-state
 * change that arrives after onPause still leaves the player paused.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.ui.StandardVideoController
import cn.melberix.mediaplayer.ui.component.CompleteView
import cn.melberix.mediaplayer.ui.component.ErrorView
import cn.melberix.mediaplayer.ui.component.GestureView
import cn.melberix.mediaplayer.ui.component.PrepareView
import cn.melberix.mediaplayer.ui.component.TitleView
import cn.melberix.mediaplayer.ui.component.VodControlView

import com.melberix.interact_video.lunar.component.SimpleControlComponent
import com.melberix.lunar.R
import com.melberix.lunar.bean.TemplateToCreatePage
import com.melberix.lunar.bean.WebTitleConfig
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.decode
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.UiVideoController
import com.melberix.lunar.util.applyStatusPadding
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.webview.DsbrigeChromeV2
import com.melberix.lunar.webview.DsbrigeViewV2
import com.melberix.lunar.webview.GeneralJS
import com.melberix.lunar.webview.JsInterface
import com.melberix.lunar.webview.OldJs
import com.melberix.lunar.webview.PageFinishedListenerV2
import com.melberix.lunar.webview.WebViewV2Pool
import com.prinetia.xzz.utils.NetworkHelper
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.gyf.immersionbar.ktx.showStatusBar

import org.greenrobot.eventbus.Subscribe

import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.X5DWebView

/**
 * 视频 播放页
 */
class VideoDetailActivity : BaseActivity2(), JsInterface, PageFinishedListenerV2 {

    companion object {
        var YID: String? = null
        var TITLE: String? = null

        /**
         * Only a Uri that passes isUriAvailable is put in the intent under "uri"; any other Uri
         * shows the parameter error toast and nothing is launched.
         */
        fun startActivity(context: Context, uri: Uri?) {
            if (isUriAvailable(uri)) {
                val intent = Intent(context, VideoDetailActivity::class.java)
                intent.putExtra("uri", uri)
                context.startActivity(intent)
            } else {
                toastError(string(R.string.param_error))
            }
        }

        // 视频地址与网页地址都需以 http 开头
        private fun isUriAvailable(uri: Uri?): Boolean {
            val isWebUrlValid = uri?.getQueryParameter("weburl")?.startsWith("http") ?: false
            val isVideoUrlValid = uri?.getQueryParameter("video")?.startsWith("http") ?: false
            return isWebUrlValid && isVideoUrlValid
        }
    }

    /**
     * Set in onPause and cleared in onResume; PlayerStateHelper reads it and clears it after
     * forcing one pause.
     */
    private var hasPause = false
    private var uri: Uri? = null
    private lateinit var vodControlView: VodControlView

    private var startTime = 0L

    private fun initUi() {
        //设置状态栏
        ImmersionBar.with(this).apply {
            statusBarDarkFont(false)
            statusBarColor(R.color.black)
        }.init()

        //设置内边距
        applyStatusPadding(this, findViewById(R.id.vdWrap))

        // Kept as a field so that the same instance is the one handed to the controller below.
        vodControlView = VodControlView(this)

        findViewById<CMVideoView>(R.id.vdVideoContent).apply {
            setVideoController(StandardVideoController(this@VideoDetailActivity).apply {
                addControlComponent(
                    TitleView(this@VideoDetailActivity),
                    ErrorView(this@VideoDetailActivity),
                    CompleteView(this@VideoDetailActivity),
                    PrepareView(this@VideoDetailActivity).apply { isShowBackButton(false) },
                    GestureView(this@VideoDetailActivity),
                    vodControlView
                )
                // Adds the inner helper that reacts to play and player state changes for this
                // activity.
                addControlComponent(PlayerStateHelper(this@VideoDetailActivity), true)
                setCanChangePosition(true)
                setEnableInNormal(true)
            })
            // Playback starts at the progress UiVideoController currently holds, not at zero.
            skipPositionWhenPlay(UiVideoController.getCurProgress())
            setScreenScaleType(0)
        }
        // 添加 webview
        findViewById<FrameLayout>(R.id.vdWebContainer).addView(dWebView, 0)
    }

    override fun getAppMobileInfo(): String {
        // Explicitly selects the JsInterface default implementation for this member.
        return super<JsInterface>.getAppMobileInfo()
    }

    override fun getAct(): AppCompatActivity {
        return this
    }

    override fun contentViewId(): Int = R.layout.vd_activity

    /**
     * This hook and the orientation and fullscreen hooks below are left empty, so page requests
     * for them have no effect here.
     */
    override fun beginNativeTrack() {
    }

    override fun forceLandscapeScreen() {
    }

    override fun forcePortraitScreen() {
    }

    override fun fullScreen() {
    }

    override fun hideLoading() = Unit

    override fun initData() {
        // 获取视频的播放地址与网页地址
        uri = intent.getParcelableExtra("uri")
        // If decoding yields null, the result is "", and loadUrl then skips loading; spaces become
        // "%20", so "a b.mp4" becomes "a%20b.mp4".
        val videoUrl = decode(uri?.getQueryParameter("video"))?.replace(" ", "%20") ?: ""
        val videoWebUrl = decode(uri?.getQueryParameter("weburl")) ?: ""

        MLog.d("VideoDetailActivity", "videoUrl = $videoUrl, videoWebUrl = $videoWebUrl")

        // initUi must run first, because it attaches the controller and adds the lazily created
        // web view to its container before loadUrl uses both.
        initUi()
        loadUrl(videoUrl, videoWebUrl)
        // The retry action reloads both addresses only when a connection is available; otherwise
        // it shows the network error toast.
        findViewById<FontTextView>(R.id.ftv_action).click {
            when (NetworkHelper.isConnect(this)) {
                false -> toastError(R.string.net_error)
                else -> loadUrl(videoUrl, videoWebUrl)
            }
        }

        startTime = System.currentTimeMillis()
        // Sends the raw, undecoded weburl and the Uri fragment; without TITLE it falls back to
        // mWebTitle, which stays "" until onReceivedTitle has run.
        CmHelper.sendVideoDetailVisitEvent(
            this, uri?.getQueryParameter("weburl") ?: "",
            uri?.fragment ?: "", TITLE ?: getWebTitle()
        )
    }

    override fun modifyNativeTitle(webTitleConfig: WebTitleConfig) {
    }

    override fun showLoading() = Unit

    override fun templateToCreatePage(templateToCreatePage: TemplateToCreatePage) {
    }

    override fun viewName(): String = "视频详情页"

    private fun loadUrl(videoUrl: String, videoWebUrl: String) {
        // Both addresses are required, so nothing loads if either one is empty.
        if (videoUrl.isEmpty() || videoWebUrl.isEmpty()) return
        dWebView.loadUrl(videoWebUrl)
        findViewById<CMVideoView>(R.id.vdVideoContent).apply {
            setUrl(videoUrl)
            start()
        }
    }

    override fun onResume() {
        super.onResume()
        hasPause = false

        // The web view resumes together with the player, and onPause below pauses both.
        findViewById<CMVideoView>(R.id.vdVideoContent)?.resume()
        dWebView.onResume()
    }

    override fun onPause() {
        super.onPause()
        hasPause = true
        findViewById<CMVideoView>(R.id.vdVideoContent)?.pause()
        dWebView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<CMVideoView>(R.id.vdVideoContent)?.release()
        // The web view is returned to the pool instead of being destroyed, and the static YID and
        // TITLE are reset so that the next page does not inherit them.
        WebViewV2Pool.get().recycle(dWebView)
        YID = null
        TITLE = null
    }

    override fun onBackPressed() {
        // Back walks the web page history first and closes the activity only when there is no
        // history left.
        if (dWebView.canGoBack()) dWebView.goBack() else finish()
    }

    /**
     * EventBus handler that reloads the page after a login event.
     */
    @Subscribe
    fun onLogin(event: LoginEvent) {
        //.. 登录成功，刷新界面
        dWebView.reload()
    }

    override fun showError() {
        findViewById<LoadView2>(R.id.vdLoadView).showError()
    }

    /**
     * Returns 0 when no user info is cached.
     */
    override fun getUserID(): Long = MelbeRixHelper.getCachedUserInfo()?.id ?: 0

    private var mWebTitle: String = ""
    override fun getWebTitle(): String = mWebTitle

    override fun onPageFinished(netError: Boolean) {
        if (netError) {
            findViewById<LoadView2>(R.id.vdLoadView).hide()
        } else {
            showError()
        }
    }

    /**
     * 获取相册权限
     *
     * @param isCheck 是否校验权限 true：校验权限，false：请求权限，让你选
     * @param handler 权限校验结果回调
     */
    override fun askingForAlbumPermissions(isCheck: Boolean, handler: CompletionHandler<Any>) {
        // With isCheck set, the handler gets the current check result at once; otherwise a
        // rationale dialog requests the image permissions and the handler gets the outcome.
        if (isCheck) {
            handler.complete(
                PermissionUtils.checkPermission(
                    this,
                    buildImagePermissions()
                )
            )
        } else {
            RequestPermissionHelper.checkPermission(
                this,
                "需要读写文件权限",
                "需要文件权限才能访问相册哦",
                buildImagePermissions()
            ) { handler.complete(it) }
        }
    }

    /**
     * Created on first access, which is the addView call in initUi, and configured only once.
     */
    private val dWebView: X5DWebView by lazy {
        WebViewV2Pool.get().getWebView(this).apply {
            val that = this
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // OldJs is registered under the default namespace and GeneralJS under "app", so the
            // page reaches the latter as "app".
            addJavascriptObject(OldJs(this@VideoDetailActivity), null)//添加JavascriptInterface对象
            addJavascriptObject(GeneralJS(this@VideoDetailActivity), "app")
            webViewClient = DsbrigeViewV2(this@VideoDetailActivity)
            webChromeClient = object : DsbrigeChromeV2() {
                /**
                 * A callback to fetch page title
                 */
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    // Falls back to the app name when the title is null or empty, or when the web
                    // view's own title is the literal text "null".
                    mWebTitle = if (title.isNullOrEmpty()) string(R.string.app_name)
                    else if (that.getTitle() == "null") string(R.string.app_name)
                    else title
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    MLog.d("VideoDetailActivity", "${consoleMessage?.message()} : ${consoleMessage?.lineNumber()} : ${consoleMessage?.sourceId()}")
                    return super.onConsoleMessage(consoleMessage)
                }
            }
        }
    }

    /**
     * 播放控制器 自定义
     */
    inner class PlayerStateHelper(private val activity: VideoDetailActivity) :
        SimpleControlComponent() {
        /**
         * When the activity was paused, the player is paused on the next play-state change, and
         * the flag is cleared so this happens only once.
         */
        override fun onPlayStateChanged(playState: Int) {
            super.onPlayStateChanged(playState)
            val player = activity.findViewById<CMVideoView>(R.id.vdVideoContent) ?: return
            if (hasPause) {
                MLog.d("VideoDetailActivity", "paused ok!!")
                hasPause = false
                player.pause()
            }
        }

        /**
         * State 10 shows the status bar and state 11 hides it; any other state changes nothing.
         */
        override fun onPlayerStateChanged(playerState: Int) {
            when (playerState) {
                10 -> {
                    activity.showStatusBar()
                }
                11 -> {
                    activity.hideStatusBar()
                }
            }
        }
    }

}
