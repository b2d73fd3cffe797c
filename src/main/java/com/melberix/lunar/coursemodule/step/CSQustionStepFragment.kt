/*
 * Shows one H5 question step of a course by loading a local question template into a pooled
 * WebView and exposing a JavaScript bridge object to the page. The page calls that object to pull
 * course and step data, to report that the step is finished and, in live mode, to send answers
 * over IM. onCreate obtains and configures the WebView, onCreateView binds the layout views, and
 * onActivityCreated attaches the WebView, loads the template and builds the progress dots.
 * Visibility and lifecycle events reach the page as postMessage calls, and onDestroy detaches and
 * destroys the WebView.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.os.Build
import android.os.Bundle
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.melberix.cmlog.CMLog
import com.melberix.lunar.coursemodule.BaseCourseStepFragment
import com.melberix.lunar.coursemodule.data.CourseParser
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.download.FileUtil
import com.melberix.lunar.livemodule.data.IMAnswerMsg
import com.melberix.lunar.livemodule.data.IMCommandHandler
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.webview.DsbrigeViewV2
import com.melberix.lunar.webview.DsbrigeViewV22
import com.melberix.lunar.webview.H5QuestionJs
import com.melberix.lunar.webview.H5QuestionJsInterface
import com.melberix.lunar.webview.PageFinishedListenerV2
import com.melberix.lunar.webview.WebViewV2Pool
import com.melberix.lunarb2c.R

import wendu.dsbridge.OnReturnValue
import wendu.dsbridge.X5DWebView

/**
 * h5课件做题步骤
 */
class CSQustionStepFragment : BaseCourseStepFragment(), PageFinishedListenerV2 {

    /**
     * The views are assigned in initView and used only through safe calls, so callbacks that
     * arrive before the view exists do nothing.
     */
    private var loadView: LoadView2? = null
    private var dWebView: X5DWebView? = null
    private var fl_content: FrameLayout? = null
    private var ll_question_progress_contaniner: LinearLayout? = null
    private var fl_progress_container: FrameLayout? = null
    /**
     * Built lazily the first time createWebView registers it; its methods are invoked by the page
     * through H5QuestionJs and act on this fragment.
     */
    private val jsImp by lazy {
        object : H5QuestionJsInterface {
            //获取课程信息接口
            override fun getCourseInfo(): String {
                val courseInfoJson: String
                // Serializes the parser's course info for the current step id; when parser is null
                // the argument passed to toJson is null.
                courseInfoJson = GsonUtil.getInstance()
                    .toJson(parser?.getCourseInfoForH5Question(currentStepData?.id))
                return courseInfoJson
            }

            //获取步骤详情接口
            override fun getStepInfo(): String {
                var stepDetailJson: String
                // run { this } returns the receiver unchanged, so a missing step or missing detail
                // JSON gives an empty string.
                stepDetailJson = (currentStepData?.questionDetailJson?.run {
                    this
                }) ?: ""
                return stepDetailJson;
            }

            override fun setLevel(level: String) {
                // The unlock is reported at once, while the step change and touch listener are
                // posted to the WebView's queue so they run on its UI thread rather than on the
                // bridge's calling thread.
                reportStepUnlock(this@CSQustionStepFragment)
                dWebView?.post {
                    goNextStep(level)
                    if (parser?.isLiveMode == true) {
                        // After submitting in live mode, each tap shows a "wait for others" toast;
                        // returning false still lets the touch reach the page.
                        dWebView?.setOnTouchListener { v, event ->
                            if (event?.action == MotionEvent.ACTION_DOWN) {
                                toastNormal(R.string.already_commit_wait_other)
                            }
                            false
                        }
                    }
                }
            }

            override fun answerResult(result: String) {
                //只有直播模式才会进行上报
                if (parser?.isLiveMode == false) {
                    return
                }
                // Expects JSON such as {"answer":[1],"right_answer":[2]}, whose keys match the
                // AnswerResult fields.
                val answerResultUI = GsonUtil.getInstance().fromJson(
                    result, AnswerResult::class.java
                )
                val imMessage = IMAnswerMsg(
                    answerResultUI.answer, answerResultUI.right_answer
                )
                IMCommandHandler.ClassAnswerHandler.send(imMessage)
            }

            override fun getContext(): Context? {
                return this@CSQustionStepFragment.context
            }

            override fun webLoadFinish() {
                // The page reports its own load completion here, separately from onPageFinished.
                loadResourceSuccess()
            }
        }
    }

    /**
     * Filled from the parser in initData: stepLenth is the number of progress dots and curIndex is
     * the current dot.
     */
    private var curIndex = 0
    private var stepLenth = 0

    //答案结果接口
    data class AnswerResult(
        val answer: List<Int>, val right_answer: List<Int>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * The WebView is created before any view exists, so onActivityCreated can attach it to
         * fl_content.
         */
        createWebView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val inflateView = inflater.inflate(R.layout.cs_fragment_question, container, false)
        initView(inflateView)
        return inflateView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initWebView()
        initData()
    }

    override fun onStepShowInFront() {
        super.onStepShowInFront()
        postMsg("ON_START", "")
    }

    override fun onBeforeStepHide() {
        super.onBeforeStepHide()
        postMsg("ON_STOP", "")
        // Reloading after ON_STOP restarts the template, so the next time the step is shown it
        // begins from a fresh page.
        dWebView?.reload()
    }

    private fun createWebView() {
        dWebView = WebViewV2Pool.get().getWebView(requireContext(), true)
        // The client is given this fragment as its PageFinishedListenerV2, which is how
        // onPageFinished gets called.
        dWebView?.webViewClient = DsbrigeViewV2(this)
        // A null namespace registers the interface in DSBridge's default namespace.
        dWebView?.addJavascriptObject(H5QuestionJs(jsImp), null)
        // Lets the page start audio or video without a user tap.
        dWebView?.settings?.mediaPlaybackRequiresUserGesture = false
        dWebView?.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    private fun initWebView() {
        (dWebView?.parent as? ViewGroup)?.removeView(dWebView)
        fl_content?.addView(dWebView, 0)
        val indexPath = CourseParser.path2LocalPath("webquestion/index.html")
        // If the template is missing, the error is logged and the error view is shown, and no load
        // is attempted.
        if (!FileUtil.isFileExist(indexPath)) {
            CMLog.createCustomLog()
                .addIndex("indexPath", indexPath)
                .addIndex("error", "indexPath文件不存在")
                .commitLogAndException("CSQustionStepFragment","加载H5答题模板失败")
            loadView?.showError()
            return
        }
        dWebView?.apply {
            // The part after # is a route inside the single-page template that selects its
            // topic-template view.
            loadUrl("file:///$indexPath#/topic-template")
        }
        CMLog.createCustomLog()
            .addIndex("indexPath", indexPath)
            .addIndex("path", "file:///$indexPath#/topic-template")
            .commitLogAndException("CSQustionStepFragment","加载H5答题模板")
    }

    private fun initView(inflateView: View) {
        fl_content = inflateView.findViewById(R.id.fl_content)
        loadView = inflateView.findViewById(cn.melberix.cv.imview.R.id.loading)
        ll_question_progress_contaniner =
            inflateView.findViewById(R.id.ll_question_progress_contaniner)
        fl_progress_container = inflateView.findViewById(R.id.fl_progress_container)
    }

    private fun initData() {
        // Clears the dots first, so a repeated call does not add them twice.
        ll_question_progress_contaniner?.removeAllViews()
        parser?.let { parser ->
            val position = parser.getCurrentProgressStepLength(currentStepData)
            position?.let { stepLenth ->
                ll_question_progress_contaniner?.let { container ->
                    this.stepLenth = stepLenth.length
                    this.curIndex = stepLenth.index
                    // With zero or one step there is no progress to show, so the whole progress
                    // bar is hidden.
                    if (stepLenth.length <= 1) {
                        fl_progress_container?.visibility = View.GONE
                    } else {
                        // Dots up to and including the current index are enabled: with length 4
                        // and index 1, dots 0 and 1 are enabled and dots 2 and 3 are disabled.
                        for (i in 0 until stepLenth.length) {
                            container.addView(getProgressBallView(i <= stepLenth.index))
                        }
                    }
                }
            }
        }
    }

    private fun getProgressBallView(isCur: Boolean): View {
        // Builds a 16dp square dot with 2dp margins on each side.
        val v = View(context)
        val layoutParams = LinearLayout.LayoutParams(
            dimen(cn.melberix.cv.imview.R.dimen.dp_16),
            dimen(cn.melberix.cv.imview.R.dimen.dp_16)
        )
        layoutParams.leftMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_2)
        layoutParams.rightMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_2)
        v.layoutParams = layoutParams

        if (isCur) v.setBackgroundResource(R.drawable.question_progress_ball_enable)
        else v.setBackgroundResource(R.drawable.question_progress_ball_disable)

        return v
    }

    override fun onStop() {
        super.onStop()
        // ON_STOP is also sent by onBeforeStepHide, so the page can receive it twice.
        postMsg("ON_STOP", "")
    }

    override fun onResume() {
        super.onResume()
        // ON_RESUME is sent only when this step is the one in front, so background steps stay
        // paused.
        if (isStepShowInFront()) {
            postMsg("ON_RESUME", "")
        }
    }

    override fun onPageFinished(success: Boolean) {
        // On failure the hint tells the user to check Wi-Fi when no network is available, and
        // otherwise shows a generic load error.
        if (success) {
            loadView?.hide()
        } else {
            CMLog.createCustomLog()
                .addIndex("error", "回调失败")
                .commitLogAndException("CSQustionStepFragment","加载H5答题模板失败")
            loadView?.showError()
            loadView?.errorView?.findViewById<TextView>(R.id.ftv_hint)?.apply {
                text = if (NetUtils.isNetworkAvailable(this@CSQustionStepFragment.context)) {
                    getString(R.string.load_web_error)
                } else {
                    getString(R.string.check_wifi_setting)
                }
            }
        }
    }

    fun postMsg(type: String, payload: String, value: OnReturnValue<Any>? = null) {
        // Does nothing until createWebView has set the WebView.
        dWebView ?: return
        log("postMsg->type=$type")
        // When a callback is given, DSBridge delivers the page's return value to it.
        if (value == null) dWebView?.callHandler("postMessage", arrayOf(type, payload))
        else dWebView?.callHandler("postMessage", arrayOf(type, payload), value)
    }

    override fun onDestroy() {
        super.onDestroy()
        dWebView?.let { clearWebView(it) }
    }

    private fun clearWebView(webView: X5DWebView) {
        val parent = webView.parent
        // The WebView is detached from its parent before it is destroyed.
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
        webView.stopLoading()
        webView.removeJavascriptObject(null)
        webView.clearHistory()
        // The extra destroy runs only on API 26 and above, and only when the client is a
        // DsbrigeViewV22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (webView.webViewClient is DsbrigeViewV22){
                (webView.webViewClient as DsbrigeViewV22).destroy()
            }
        }
        webView.setWebChromeClient(null)
        webView.clearView()
        webView.removeAllViews()
        // Destroy comes last, after loading is stopped and clients and children are cleared; the
        // WebView must not be used afterwards.
        webView.destroy()
    }

    override fun isReloadEnable(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
