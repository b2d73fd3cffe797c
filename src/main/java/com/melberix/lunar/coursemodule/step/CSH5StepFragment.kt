/*
 * Shows a course step whose content is either an H5 page in a pooled X5 web view or a PDF that is
 * downloaded and then opened in a separate activity. The web view is taken from the pool in
 * onCreate and attached to the layout's content frame in onActivityCreated. It is then loaded with
 * the step URL, with course query parameters appended. The page calls back through a JS object
 * that returns course and step info as JSON and can advance the step, and the fragment pushes
 * ON_START, ON_RESUME and ON_STOP into the page through the postMessage handler. A downloaded PDF
 * opens only after the step has been reported in front; until then its path is held.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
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
import com.melberix.lunar.activity.PDFActivity
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.BaseCourseStepFragment
import com.melberix.lunar.util.DownloadUtil
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.webview.DsbrigeViewV2
import com.melberix.lunar.webview.DsbrigeViewV22
import com.melberix.lunar.webview.H5QuestionJsInterface
import com.melberix.lunar.webview.H5TestJS
import com.melberix.lunar.webview.PageFinishedListenerV2
import com.melberix.lunar.webview.WebViewV2Pool
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import wendu.dsbridge.OnReturnValue
import wendu.dsbridge.X5DWebView

class CSH5StepFragment : BaseCourseStepFragment(), PageFinishedListenerV2 {

    /**
     * Path of a downloaded PDF waiting for the step to come to front; set by checkGoPDFAct and
     * cleared once it is opened in onStepShowInFront.
     */
    private var wait2GoPDFPath: String? = null

    private var loadView: LoadView2? = null

    private var fl_content: FrameLayout? = null

    /**
     * True once reportStepUnlock has run for this load; reload resets it, and checkGoPDFAct uses
     * it to decide whether a PDF can open now.
     */
    private var isReportComplete: Boolean = false

    /**
     * Lazy, so the object is built on first use in createWebView; its callbacks read parser and
     * currentStepData when called, not when created.
     */
    private val jsImp by lazy {
        object : H5QuestionJsInterface {
            override fun getCourseInfo(): String {
                return GsonUtil.getInstance().toJson(parser?.getCourseInfoForH5Question(currentStepData?.id))
            }

            override fun getStepInfo(): String {
                return GsonUtil.getInstance().toJson(currentStepData?.h5Detail)
            }

            override fun answerResult(result: String) {
            }

            override fun setLevel(level: String) {
                // Posted to the web view so goNextStep runs on the UI thread rather than on
                // whatever thread the bridge callback arrives on.
                dWebView?.post {
                    goNextStep(level)
                }
            }

            override fun getContext(): Context? {
                return context
            }

            /**
             * The page reports its own finish, which marks the step resource as loaded.
             */
            override fun webLoadFinish() {
                loadResourceSuccess()
            }
        }
    }

    /**
     * Readable from outside but only assigned in createWebView.
     */
    var dWebView: X5DWebView? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before any view exists; initWebView attaches it once the layout is
        // inflated.
        createWebView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cs_fragment_h5, container, false).also { initView(it) }
    }

    override fun onStepResourcePreload() {
        super.onStepResourcePreload()
        // With no H5 detail there is nothing to load, so the error view is shown and the resource
        // is still marked as loaded.
        if (currentStepData?.h5Detail == null) {
            loadView?.showError()
            loadResourceSuccess()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initWebView()
    }

    override fun onStepShowInFront() {
        super.onStepShowInFront()
        // Only the first front showing after creation or a reload reports the unlock.
        if (!isReportComplete) {
            reportStepUnlock(this)
            isReportComplete = true
        }
        postMsg("ON_START", "", null)
        // A PDF that finished downloading before the step came to front opens now; the path is
        // cleared so it opens once.
        if (!wait2GoPDFPath.isNullOrEmpty()) {
            wait2GoPDFPath?.let {
                goPDFAct(it)
            }
            wait2GoPDFPath = null
        }
    }

    /*---------------------- ui ---------------------*/

    private fun createWebView() {
        // The client routes page-finished events to onPageFinished through PageFinishedListenerV2.
        val dWbView = WebViewV2Pool.get().getWebView(requireContext())
        dWbView.setWebViewClient(DsbrigeViewV2(this))
        dWbView.addJavascriptObject(H5TestJS(activity, jsImp), null)
        this.dWebView = dWbView
    }

    private fun initWebView() {
        (dWebView?.parent as? ViewGroup)?.removeView(dWebView)
        // Index 0 places the web view below the frame's other children.
        fl_content?.addView(dWebView, 0)
        loadUrl()
    }

    private fun loadUrl() {
        // An empty URL is treated the same as no URL.
        var url = currentStepData?.h5Detail?.url?.takeIf { it.isNotEmpty() }
        var isLoaded = false
        url?.let {
            // The extension runs from the last dot to the end, e.g. ".../notes.pdf" gives ".pdf";
            // the match is case sensitive, so ".PDF" takes the H5 path.
            val endUrl = it.substring(it.lastIndexOf("."), it.length)
            if (endUrl == ".pdf") {
                isLoaded = true
                loadView?.showLoading()
                reportStepUnlock(this)
                download(it)
            } else {
                parser?.let { p ->
                    p.courseDetailLink?.courseInfo?.let { cI ->
                        val uri = Uri.parse(url)
                        val builder = uri.buildUpon()

                        builder.appendQueryParameter("termId", cI.termId.toString())
                            .appendQueryParameter("courseId", cI.courseId.toString())
                            .appendQueryParameter("packageId", cI.packageId.toString())
                            .appendQueryParameter("packageName", cI.packageName)
                        url = builder.build().toString()
                    }
                } ?: run {
                    val uri = Uri.parse(url)
                    val builder = uri.buildUpon()

                    builder.appendQueryParameter("termId", "0")
                        .appendQueryParameter("courseId", "0")
                        .appendQueryParameter("packageId", "0")
                        .appendQueryParameter("packageName", "")
                    url = builder.build().toString()
                }
                dWebView?.apply {
                    // The analytics hook receives the same URL before the view loads it.
                    JSHookAop.loadUrl(this, url ?: "")
                    loadUrl(url ?: "")
                }
                // The URL counts as handled only when the content frame exists; otherwise the raw
                // URL below is loaded as well.
                fl_content?.let { content ->
                    content.setPadding(0, 0, 0, 0)
                    isLoaded = true
                }
            }
        }
        // Fall back to the raw step URL when it was not handled above
        if (!isLoaded) {
            // With no URL at all this loads an empty string.
            dWebView?.apply {
                JSHookAop.loadUrl(this, currentStepData?.h5Detail?.url.orEmpty())
                loadUrl(currentStepData?.h5Detail?.url.orEmpty())
            }
        }

        // Logged on every load, whichever branch ran.
        CMLog.createCustomLog()
            .addIndex(
                "h5Detail",
                GsonUtil.parseGson(
                    currentStepData?.h5Detail
                )
            )
            .addIndex("event", "加载URL")
            .commitLog("CSH5StepFragment")
    }

    override fun reload(stepData: NormalDetailStep?) {
        super.reload(stepData)
        // Reset so the next front showing reports the unlock again; loadUrl reuses the already
        // attached web view.
        isReportComplete = false
        loadUrl()
    }

    /*---------------------- data ---------------------*/

    fun download(url: String) {
        // The cache file name comes from the URL's hash, so the same URL always maps to the same
        // file.
        DownloadUtil.download(
            url, context?.cacheDir.toString() + "/temp_" + url.hashCode() + ".pdf", object : DownloadUtil.OnDownloadListener {
                override fun onDownloading(progress: Int) {}

                override fun onDownloadSuccess(path: String) {
                    // The resource is marked as loaded on both success and failure.
                    loadResourceSuccess()
                    checkGoPDFAct(path)
                }

                override fun onDownloadFailed(msg: String) {
                    // The error view is changed only on the UI thread, since the listener's thread
                    // is not given.
                    activity?.runOnUiThread { loadView?.showError() }
                    loadResourceSuccess()
                }
            })
    }

    private fun checkGoPDFAct(path: String) {
        // Opens at once if the step was already reported in front; otherwise the path waits for
        // onStepShowInFront.
        if (isReportComplete) {
            goPDFAct(path)
        } else {
            wait2GoPDFPath = path
        }
    }

    private fun goPDFAct(path: String) {
        activity?.runOnUiThread {
            loadView?.hide()
            this@CSH5StepFragment.activity?.let {
                PDFActivity.startActivity(it, path, true, parser?.courseDetailLink)
                // The course activity is finished after the PDF activity starts, so the PDF takes
                // its place.
                it.finish()
            }
        }
    }

    /*---------------------- init ---------------------*/

    private fun initView(view: View) {
        fl_content = view.findViewById(R.id.fl_content)
        loadView = view.findViewById(cn.melberix.cv.imview.R.id.loading)
        loadView?.visibility = View.GONE
        loadView?.showLoading()
    }

    /*---------------------- live cycle ---------------------*/

    override fun onStop() {
        super.onStop()
        // Lifecycle messages go to the page only while this step is in front.
        if (isStepShowInFront()) {
            postMsg("ON_STOP", "", null)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isStepShowInFront()) {
            postMsg("ON_RESUME", "", null)
        }
    }

    // ----------------- callback method ----------------

    override fun onPageFinished(success: Boolean) {
        // On failure the error is logged with an exception and the hint text depends on whether a
        // network is available.
        if (success) {
            loadView?.hide()
        } else {
            CMLog.createCustomLog()
                .addIndex(
                    "h5Detail",
                    GsonUtil.parseGson(
                        currentStepData?.h5Detail
                    )
                )
                .commitLogAndException("CSH5StepFragment", "加载URL失败")
            loadView?.apply {
                showError()
                val tv = errorView?.findViewById<TextView>(R.id.ftv_hint)
                tv?.text = getString(
                    if (NetUtils.isNetworkAvailable(this@CSH5StepFragment.context)) {
                        R.string.load_web_error
                    } else {
                        R.string.check_wifi_setting
                    }
                )
            }
        }
    }

    // -------------------- public method ---------------------

    fun postMsg(type: String, data: String, handle: OnReturnValue<Any>?) {
        // Without a web view a toast is shown and the message is dropped.
        if (dWebView == null) {
            ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "webview未绑定")
            return
        }
        dWebView?.apply {
            if (handle != null) {
                // With a handle, the page's return value is passed to it.
                callHandler("postMessage", arrayOf(type, data), handle)
            } else {
                callHandler("postMessage", arrayOf(type, data))
            }
        }
    }

    /*---------------------- destroy ---------------------*/

    override fun onDestroy() {
        super.onDestroy()
        dWebView?.apply {
            clearWebView(this)
        }
    }

    private fun clearWebView(dWb: X5DWebView) {
        // Detached from the hierarchy before teardown begins.
        val parent = dWb.parent
        if (parent is ViewGroup) {
            parent.removeView(dWb)
        }
        dWb.stopLoading()
        // Null removes the object registered in createWebView under a null namespace.
        dWb.removeJavascriptObject(null)
        dWb.clearHistory()
        // The client is read only on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val client = dWb.webViewClient
            if (client is DsbrigeViewV22) {
                client.destroy()
            }
        }
        dWb.clearView()
        dWb.removeAllViews()
        // Destroyed last, after loading, history and child views are cleared.
        dWb.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
