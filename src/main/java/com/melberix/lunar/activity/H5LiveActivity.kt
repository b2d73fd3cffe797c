/*
 * Shows a live lesson inside a pooled web view and asks the viewer for an evaluation before they
 * leave. startActivity puts the ids and LiveDetail into intent extras, and initData reads them
 * back, builds the live URL, reports the click, wires the views, loads the page and fetches the
 * comment detail. The back arrow, the close icon and the system back button all go through
 * finishLive, which either quits or shows the evaluation popup once. The shared
 * "is_comment_showed" flag in SPUtil records that the popup was shown.
 */
package com.melberix.lunar.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.bean.CommentDetailBean
import com.melberix.lunar.bean.course.LiveDetail
import com.melberix.lunar.dialog.pop.LiveCommentDialogKt
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.webview.DsbrigeViewV2
import com.melberix.lunar.webview.PageFinishedListenerV2
import com.melberix.lunar.webview.WebViewV2Pool
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.lxj.xpopup.XPopup
import wendu.dsbridge.X5DWebView

class H5LiveActivity : BaseActivity2(), PageFinishedListenerV2 {
    private var fl_content: FrameLayout? = null
    private var dWebView: X5DWebView? = null
    var commentDetail: CommentDetailBean? = null
    private var liveUrl = ""
    private var termId: Long = 0
    private var packgeId: Long = 0
    private var courseId: Long = 0
    private var linkId: Long = 0
    private var liveDetail: LiveDetail? = null
    /**
     * Set when the activity is constructed, so both the quit duration and the 15-minute check
     * count from that moment.
     */
    private var startTime: Long = System.currentTimeMillis()
    private var LIVE_BASE_URL = ""

    override fun initData() {
        LIVE_BASE_URL = "https://live.example/tanyue/authen-xiaoe-live"
        termId = intent.getLongExtra("termId", 0)
        packgeId = intent.getLongExtra("packgeId", 0)
        courseId = intent.getLongExtra("courseId", 0)
        linkId = intent.getLongExtra("linkId", 0)
        liveDetail = intent.getParcelableExtra("liveDetail")
        liveUrl = "${LIVE_BASE_URL}?courseId=$courseId&termId=$termId&nickname=${Uri.encode(MelbeRixHelper.getCachedUserInfo()?.fullname)}&redirectUri=${Uri.encode(liveDetail?.url)}"
        // Must run after liveUrl is built, because the click event sends that URL as "link".
        reportLiveClick()
        // initView must come before initWebView: fl_content is looked up here, and a null
        // fl_content would make the safe addView call silently skip adding the web view.
        initView()
        initWebView()
        // The request is asynchronous, so commentDetail stays null until it succeeds.
        getCommentDetail()
    }

    private fun reportLiveClick() {
        CmHelper.sendLiveEvent(this, "live_click", hashMapOf("title" to (liveDetail?.name ?: ""),
                "time" to (System.currentTimeMillis() / 1000).toString(),
                "state" to "unlocked",
                "teacher" to (liveDetail?.teacherName ?: ""),
                "link" to liveUrl))
    }

    private fun initView() {
        fl_content = findViewById(R.id.fl_content)
        loadView = findViewById(cn.melberix.cv.imview.R.id.loading)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Same rule as onBackPressed: step back through the page's own history first, and end
            // the live view only when there is none or no web view exists.
            dWebView?.run { if (canGoBack()) goBack() else finishLive() } ?: finishLive()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finishLive()
        }

        findViewById<ImageView>(R.id.iv_evaluate).setOnClickListener {
            reportCommentEvent()
            evaluatePop.show()
            // Setting the flag here means finishLive will not prompt again after the user opened
            // the evaluation themselves.
            SPUtil.getInstance().put("is_comment_showed", true)
        }
        findViewById<TextView>(R.id.tv_evaluate).setOnClickListener {
            reportCommentEvent()
            evaluatePop.show()
            SPUtil.getInstance().put("is_comment_showed", true)
        }

        tvTitle = findViewById(R.id.tv_title)
        tvTitle?.text = liveDetail?.name ?: ""
        // Re-apply the immersive layout whenever the status bar comes back
        window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                setFullScreen()
            }
        }
    }

    private fun reportCommentEvent() {
        CmHelper.sendLiveEvent(this, "evaluation_click", hashMapOf("title" to (liveDetail?.name
                ?: ""),
                "time" to (System.currentTimeMillis() / 1000).toString(),
                "teacher" to (liveDetail?.teacherName ?: ""),
                "yid" to (liveDetail?.id ?: "")))
    }

    private fun reportLiveQuit() {
        CmHelper.sendLiveEvent(this, "live_quit", hashMapOf("title" to (liveDetail?.name
                ?: ""),
                "duration" to ((System.currentTimeMillis() - startTime) / 1000).toString(),
                "teacher" to (liveDetail?.teacherName ?: ""),
                "link" to liveUrl))
    }

    private fun initWebView() {
        dWebView = WebViewV2Pool.get().getWebView(this).apply {
            webViewClient = DsbrigeViewV2(this@H5LiveActivity)
            // Lets the live stream start playing without a tap.
            settings?.mediaPlaybackRequiresUserGesture = false
        }.also {
            // Index 0 puts the web view behind any children fl_content already holds.
            fl_content?.addView(it, 0)
            Log.e("H5LiveActivity", liveUrl)
            it.loadUrl(liveUrl)
        }
    }

    override fun onPageFinished(success: Boolean) {
        if (success) {
            hideLoading()
        } else {
            toastError("直播走丢了")
        }
    }

    fun hideLoading() {
        fl_content?.alpha = 1f
        loadView?.hide()
    }

    override fun onBackPressed() {
        dWebView?.run { if (canGoBack()) goBack() else finishLive() } ?: finishLive()
    }

    // Before leaving, ask once for an evaluation if the user watched at least 15 minutes and has not commented yet
    fun finishLive() {
        // Whole minutes by integer division, so 14 min 59 s gives 14, which is still under the
        // threshold.
        val duration = (System.currentTimeMillis() - startTime) / 1000 / 60
        // Any one of these lets the user leave directly: the prompt was already shown, the comment
        // id is not 0 (a still-null commentDetail also counts, since null != 0L), or under 15
        // minutes watched. For example, 20 minutes with a loaded id of 0 and no flag shows the
        // popup instead.
        if (SPUtil.getInstance().getBoolean("is_comment_showed", false) || commentDetail?.id != 0L || duration < 15) {
            reportLiveQuit()
            // Calls the superclass directly because the override would route straight back into
            // finishLive.
            super.onBackPressed()
        } else {
            evaluatePop.show()
            // Sets the flag so the next back press exits without asking again.
            SPUtil.getInstance().put("is_comment_showed", true)
        }
    }

    private var tvTitle: TextView? = null

    private fun setFullScreen() {
        val bar = ImmersionBar.with(this)
        showStatusBar()
        bar.statusBarDarkFont(true)
        // The navigation bar is hidden only on devices that have one; the status bar stays visible
        // with dark icons.
        if (hasNavigationBar) {
            bar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        }
        bar.init()
    }

    @SuppressLint("CheckResult")
    fun getCommentDetail() {
        RetrofitManager.get().create(CommonService::class.java).obtainComments(termId, courseId, linkId).compose(ThreadScheduler.compose()).subscribe({
            // A response that is not successful leaves commentDetail as it was, and only a thrown
            // error shows the network toast.
            if (it.isSuccessful) commentDetail = it.body()
        }, { toastError("网络异常") })
    }

    private var loadView: LoadView2? = null

    companion object {
        fun startActivity(context: Context, packgeId: Long, termId: Long, courseId: Long, linkId: Long, liveDetail: LiveDetail?) {
            // Keys here must match the getLongExtra/getParcelableExtra keys in initData, or the
            // values read back as 0 or null.
            val intent = Intent(context, H5LiveActivity::class.java).apply {
                putExtra("packgeId", packgeId)
                putExtra("termId", termId)
                putExtra("courseId", courseId)
                putExtra("linkId", linkId)
                putExtra("liveDetail", liveDetail)
            }
            context.startActivity(intent)
        }
    }

    override fun contentViewId(): Int = R.layout.activity_h5_live

    override fun onDestroy() {
        super.onDestroy()
        // Hands the web view back to the pool for reuse instead of keeping it with this activity.
        WebViewV2Pool.get().recycle(dWebView)
    }

    override fun viewName(): String = "直播"

    /**
     * Built lazily on first show, by which point initData has already filled in the ids and
     * liveDetail passed to the dialog.
     */
    private val evaluatePop by lazy {
        XPopup.Builder(this)
                .dismissOnTouchOutside(true)
                .enableDrag(true)
                .asCustom(LiveCommentDialogKt(this, packgeId, termId, courseId, linkId, true, liveDetail))
    }
}
