/*
 * Shows a course live room full-screen inside a JavaScript-bridged web view. start stores the link
 * in a companion field and launches the screen. initData then hides the system bars, wires the web
 * view and bridge, subscribes to the view model's LiveData and asks it to enter the live room.
 * When a response arrives, the room URL loads only if the room was created and its status is 2;
 * otherwise an empty-state message appears. The page calls back through jsImp to fetch the room
 * payload, hide loading, or report an error or the end of the live, which closes the screen after
 * three seconds.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.melberix.interact_video.utils.NetworkUtils
import com.melberix.lunar.bean.LiveEnterResponse
import com.melberix.lunar.bean.course.CourseLiveLink
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.StatusBarUtil
import com.melberix.lunar.util.click
import com.melberix.lunar.viewmodel.CourseLiveVM
import com.melberix.lunar.viewmodel.LoadStatus
import com.melberix.lunar.webview.DsbrigeViewV2
import com.melberix.lunar.webview.H5QuestionJs
import com.melberix.lunar.webview.H5QuestionJsInterface
import com.melberix.lunar.webview.PageFinishedListenerV2
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeFrameLayout
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import kotlinx.android.synthetic.main.activity_course_live.*
import wendu.dsbridge.X5DWebView

class CourseLiveActivity : BaseActivity2() {
    /**
     * Supplies loading status and the live-enter response, both observed in initObserver.
     */
    internal val viewModel by viewModels<CourseLiveVM>()
    /**
     * Holds the latest response from loadLiveWeb so the bridge can hand its payload to the page;
     * it is null until the first response arrives.
     */
    internal var liveData: LiveEnterResponse? = null

    /**
     * Created on first use in initWebView and handed to H5QuestionJs, which routes page calls to
     * these methods.
     */
    private val jsImp by lazy {
        object : H5QuestionJsInterface {
            override fun getContext(): CourseLiveActivity {
                return this@CourseLiveActivity
            }

            /**
             * Called when the page is ready: it hides the loading overlay and returns the payload
             * serialized by GsonUtil, or an empty string if no response has arrived yet.
             */
            override fun liveReadyAndReturnLiveRoomInfo(): String {
                viewModel.setLoadStatus(LoadStatus.HIDE)
                return liveData?.let { GsonUtil.parseGson(it.payload) } ?: ""
            }

            override fun getStepInfo() = ""

            /**
             * A null message falls back to the contact-teacher string.
             */
            override fun enterLiveRoomError(msg: String?) {
                showEmptyView(msg
                        ?: getString(R.string.main_fail_contact_teacher))
            }

            override fun enterLiveRoomEnd() {
                showEmptyView(getString(R.string.main_current_live_end))
                // Posts finishRunnable on the loading view; the back button removes it before
                // finishing, so finish is not queued after a manual exit.
                loading.postDelayed(finishRunnable, 3000L)
            }

            override fun answerResult(result: String) {
                //不处理
            }

            override fun getCourseInfo() = ""

            override fun webLoadFinish() {
                //不处理
            }

            override fun setLevel(level: String) {
                //不处理
            }
        }
    }

    private fun immersion() {
        val decorView = window.decorView
        val options = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        decorView.systemUiVisibility = options
        // Whenever the system clears the fullscreen bit, for example when the bars are swiped in,
        // the same flags are applied again.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = options
            }
        }
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
        adaptNotch(decorView)
    }

    override fun initData() {
        immersion()
        initWebView()
        initObserver()
        // detailLink is whatever the last start call stored, or null if none was stored.
        viewModel.cacheCourseDetailLink(detailLink)
        viewModel.liveEnter()
        viewModel.reportLinkComplete()
    }

    /**
     * Paints the decor view black and, when clParent uses margin layout params, sets its start
     * margin to the status bar height.
     */
    private fun adaptNotch(decorView: View?) {
        decorView?.setBackgroundColor(resources.getColor(com.melberix.boxtool.R.color.black))
        val top = StatusBarUtil.getStatusBarHeight(this)
        val view = findViewById<ConstraintLayout>(R.id.clParent)
        if (view != null) {
            val layoutParams = view.layoutParams
            val lp = if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null
            if (lp != null) lp.marginStart = top
            view.layoutParams = lp
        }
    }

    private fun initWebView() {
        val webView = findViewById<X5DWebView>(R.id.webView)
        // A failed page load switches the status to ERROR, which shows the retry view.
        webView.webViewClient = DsbrigeViewV2(object : PageFinishedListenerV2 {
            override fun onPageFinished(isSuccess: Boolean) {
                if (!isSuccess) {
                    viewModel.setLoadStatus(LoadStatus.ERROR)
                }
            }
        })
        // Registers the bridge object without a namespace.
        webView.addJavascriptObject(H5QuestionJs(jsImp), null)
    }

    private fun initObserver() {
        findViewById<CvShapeFrameLayout>(R.id.cflBack)?.click {
            loading.removeCallbacks(finishRunnable)
            finish()
        }
        viewModel.loadingStatus.observe(this, Observer {
            when (it) {
                LoadStatus.SHOW -> {
                    loading.showLoading()
                }
                LoadStatus.HIDE -> {
                    loading.hide()
                }
                LoadStatus.ERROR -> {
                    // Example: with no network, the hint reads net_error; otherwise it reads
                    // load_web_error. The action button retries liveEnter.
                    val resId = if (!NetworkUtils.isNetworkAvailable(this)) {
                        R.string.net_error
                    } else {
                        R.string.load_web_error
                    }
                    loading.errorView?.findViewById<TextView>(R.id.ftv_hint)?.text = getString(resId)
                    loading.errorView?.findViewById<View>(R.id.ftv_action)?.click {
                        viewModel.liveEnter()
                    }
                    loading.showError(false)
                }
                else -> {
                }
            }
        })
        viewModel.enterLive.observe(this, Observer {
            loadLiveWeb(it)
        })
    }

    /**
     * Kept in a field so the same instance can be both posted and removed on the loading view.
     */
    internal val finishRunnable = Runnable {
        finish()
    }

    internal fun showEmptyView(msg: String?) {
        // Runs on the UI thread so bridge callbacks can call this from any thread.
        runOnUiThread {
            loading.emptyView?.findViewById<TextView>(R.id.tv_empty)?.text = msg
            loading.showEmpty(false)
        }
    }

    private fun loadLiveWeb(liveData: LiveEnterResponse) {
        this.liveData = liveData
        // Example: roomCreated true with status 2 loads roomUrl, or an empty string if that is
        // null. Status 3 shows the live-ended text, and every other case, including roomCreated
        // false or null, shows the no-live text.
        if (liveData.roomCreated == true && liveData.status == 2) {
            findViewById<X5DWebView>(R.id.webView)?.run {
                val url = liveData.roomUrl ?: ""
                // Passes the web view and URL to the analytics SDK hook before the web view loads
                // the same URL.
                JSHookAop.loadUrl(this, url)
                loadUrl(url)
            }
        } else {
            showEmptyView(getString(when (liveData.status) {
                3 -> {
                    R.string.main_current_live_end
                }
                else -> {
                    R.string.main_no_live_and_contact_teacher
                }
            }))
        }
    }

    override fun darkStatus() = true
    override fun viewName(): String {
        return ""
    }

    companion object {
        /**
         * A static field that carries the link from start to initData; it is shared by all
         * instances, so each start call overwrites it.
         */
        private var detailLink: CourseLiveLink? = null
        fun start(context: Context, link: CourseLiveLink?) {
            this.detailLink = link
            context.startActivity(Intent(context, CourseLiveActivity::class.java))
        }
    }

    override fun contentViewId() = R.layout.activity_course_live
}
