/*
 * Hosts a course step's H5 question page in a pooled web view. The view is taken in onCreate,
 * added to fl_content in onActivityCreated (after initView has found that frame) and loaded with
 * the step's h5Detail url plus user and course query parameters. postMsg sends play_audio and
 * stop_audio to the page as the lifecycle and step visibility change. QuestionJsBridge sets
 * answered and isReportComplete when the page reports a result. onStepHide then reloads an
 * answered step, reload resets the report flags, and onDestroy detaches and tears the view down.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.BaseCourseStepFragment
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.webview.DsbrigeViewV2
import com.melberix.lunar.webview.DsbrigeViewV22
import com.melberix.lunar.webview.H5QuestionTemplate
import com.melberix.lunar.webview.PageFinishedListenerV2
import com.melberix.lunar.webview.WebViewV2Pool
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import org.json.JSONObject
import wendu.dsbridge.OnReturnValue
import wendu.dsbridge.X5DWebView

class CSH5TemplateStepFragment : BaseCourseStepFragment(), PageFinishedListenerV2 {

    /**
     * Built on first use, which is createWebView during onCreate, so the bridge exists before any
     * page loads.
     */
    private val jsImp by lazy { QuestionJsBridge(this) }

    private var loadView: LoadView2? = null
    /**
     * Lets the first onResume skip play_audio, because onStepShowInFront schedules its own delayed
     * play.
     */
    private var isFirstIn: Boolean = true

    private var fl_content: FrameLayout? = null
    /**
     * Guards reportStepUnlock in QuestionJsBridge so it runs once per load; reload sets it back to
     * false.
     */
    internal var isReportComplete = false

    /**
     * Set by QuestionJsBridge after an answer and checked in onStepHide to decide whether to
     * reload the page.
     */
    internal var answered = false

    internal var dWebView: X5DWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // createWebView calls requireContext, so it must run after the fragment is attached.
        createWebView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.cs_fragment_h5_question_template, container, false)
        initView(view)
        return view
    }

    override fun onStepResourcePreload() {
        super.onStepResourcePreload()
        // With no h5Detail, nothing can load, so the error is shown and loadResourceSuccess is
        // called directly, the same call the page makes through loadComplete, so preload still
        // finishes.
        if (getCurrentStepData()?.h5Detail == null) {
            loadView?.showError()
            loadResourceSuccess()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initWebView needs fl_content, which onCreateView sets before this callback runs.
        initWebView()
    }

    override fun onStepShowInFront() {
        super.onStepShowInFront()
        // Posting through fl_content means nothing is scheduled when the view is missing; audio
        // starts one second after the step comes to the front.
        fl_content?.postDelayed({
            postMsg(method = "play_audio", null)
        }, 1000)
    }

    private fun createWebView() {
        val dsbrideViewV2 = WebViewV2Pool.get().getWebView(requireContext())
        dsbrideViewV2.webViewClient = DsbrigeViewV2(this)
        dsbrideViewV2.addJavascriptObject(H5QuestionTemplate(activity, jsImp), null)
        dWebView = dsbrideViewV2
    }

    private fun initWebView() {
        (dWebView?.parent as? ViewGroup)?.removeView(dWebView)
        fl_content?.addView(dWebView, 0)
        loadUrl()
    }

    private fun loadUrl() {
        val answerUrl = getCurrentStepData()?.h5Detail?.url
        if (answerUrl != null) {
            try {
                val uriBuilder = Uri.parse(answerUrl).buildUpon()
                // For user 42 with no course info, the query gains
                // user_id=42&termId=0&courseId=0&packageId=0&packageName= after any existing
                // parameters.
                uriBuilder.appendQueryParameter("user_id", MelbeRixHelper.userId.toString())
                val courseInfo = parser?.courseDetailLink?.courseInfo
                if (courseInfo == null) {
                    uriBuilder.appendQueryParameter("termId", 0.toString())
                            .appendQueryParameter("courseId", 0.toString())
                            .appendQueryParameter("packageId", 0.toString())
                            .appendQueryParameter("packageName", "")
                } else {
                    uriBuilder.appendQueryParameter("termId", courseInfo.termId.toString())
                            .appendQueryParameter("courseId", courseInfo.courseId.toString())
                            .appendQueryParameter("packageId", courseInfo.packageId.toString())
                            .appendQueryParameter("packageName", courseInfo.packageName)
                }
                dWebView?.apply {
                    val uri = uriBuilder.toString()
                    // The analytics hook receives the same view and uri just before the real load.
                    JSHookAop.loadUrl(this, uri)
                    loadUrl(uri)
                }
            } catch (ignore: Throwable) {
                // If building the uri throws, the raw url is loaded without the added parameters.
                dWebView?.apply {
                    JSHookAop.loadUrl(this, answerUrl)
                    loadUrl(answerUrl)
                }
            }
            val content = fl_content
            if (content != null) {
                content.setPadding(0, 0, 0, 0)

                CMLog.createCustomLog()
                        .addIndex("h5答题模板", GsonUtil.parseGson(getCurrentStepData()?.h5Detail))
                        .addIndex("event", "加载URL")
                        .commitLog("CSH5TemplateStepFragment")
                // Returning here skips the second load below; that load runs only when there is no
                // url (an empty string is loaded) or fl_content is null.
                return
            }
        }
        dWebView?.apply {
            val uri = getCurrentStepData()?.h5Detail?.url ?: ""
            JSHookAop.loadUrl(this, uri)
            loadUrl(uri)
        }
        CMLog.createCustomLog()
                .addIndex("h5答题模板", GsonUtil.parseGson(getCurrentStepData()?.h5Detail))
                .addIndex("event", "加载URL")
                .commitLog("CSH5TemplateStepFragment")
    }

    override fun reload(data: NormalDetailStep?) {
        super.reload(data)
        // Clearing both report flags means an answer given after the reload is reported again.
        setStepHasReport(false)
        isReportComplete = false
        loadUrl()
    }

    private fun initView(view: View?) {
        fl_content = view?.findViewById(R.id.fl_content)
        loadView = view?.findViewById(cn.melberix.cv.imview.R.id.loading)
        loadView?.visibility = View.GONE
        loadView?.showLoading()
    }

    override fun onPause() {
        super.onPause()
        // Audio is controlled only while this step is the visible one.
        if (isStepShowInFront()) {
            postMsg("stop_audio", null)
        }
    }

    override fun onResume() {
        super.onResume()

        if (isStepShowInFront()) {
            // The first resume sends nothing; every later resume sends play_audio.
            if (isFirstIn) {
                isFirstIn = false
            } else {
                postMsg("play_audio", null)
            }
        }
    }

    /**
     * true hides the loading view; false logs the failure and shows the error view.
     */
    override fun onPageFinished(finished: Boolean) {
        if (finished) {
            loadView?.hide()
        } else {
            CMLog.createCustomLog()
                    .addIndex("h5答题模板", GsonUtil.parseGson(getCurrentStepData()?.h5Detail))
                    .commitLogAndException("CSH5TemplateStepFragment", "加载URL失败")
            loadView?.showError()
            val errLayout = loadView?.errorView?.findViewById<TextView>(R.id.ftv_hint)
            // The hint is load_web_error when a network is available and check_wifi_setting
            // otherwise.
            errLayout?.text = getString(
                if (NetUtils.isNetworkAvailable(context)) R.string.load_web_error else R.string.check_wifi_setting)
        }
    }

    /**
     * Sends {"method": method, "data": ""} as the single argument to the page's native_call_sync
     * handler, with value as the result callback when one is given. For example,
     * postMsg("stop_audio", null) sends {"method":"stop_audio","data":""}. With no web view it
     * shows a toast and returns.
     */
    fun postMsg(method: String, value: OnReturnValue<Any>?) {
        if (dWebView == null) {
            ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "webview未绑定")
            return
        }
        //调用js中的函数：
        val json = JSONObject()
        json.put("method", method)
        json.put("data", "")
        val params = arrayOf(json.toString())
        value?.let { dWebView!!.callHandler("native_call_sync", params, it) } ?: dWebView!!.callHandler("native_call_sync", params)
    }

    override fun onBeforeStepHide() {
        super.onBeforeStepHide()
        // Audio is stopped before the step is hidden, not after.
        postMsg("stop_audio", null)
    }

    override fun onStepHide() {
        super.onStepHide()
        // Reloading an answered step means the page is fresh when the step is shown again.
        if (answered) {
            reload(getCurrentStepData())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dWebView?.let {
            clearWebView(it)
        }
    }

    /**
     * Tears the view down in order: detach, stop loading, drop the bridge objects, clear history,
     * destroy the client, then destroy the view itself.
     */
    private fun clearWebView(webView: X5DWebView) {
        val containerView = webView.parent
        if (containerView is ViewGroup) {
            containerView.removeView(webView)
        }
        webView.stopLoading()
        // The null namespace matches the one used by addJavascriptObject in createWebView.
        webView.removeJavascriptObject(null)
        webView.clearHistory()
        // The client is checked for DsbrigeViewV22 only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val webViewClient = webView.webViewClient
            if (webViewClient is DsbrigeViewV22) {
                webViewClient.destroy()
            }
        }
        webView.clearView()
        webView.removeAllViews()
        webView.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
