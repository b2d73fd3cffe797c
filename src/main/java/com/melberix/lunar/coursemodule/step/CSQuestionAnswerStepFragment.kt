/*
 * Hosts an in-course question step as a web page in an X5 web view taken from a shared pool.
 * onCreate takes the view and binds the JavaScript bridge, then initView attaches it to flContent,
 * loads the question URL and keeps a loading state up until onPageFinished. Visibility and
 * lifecycle changes reach the page through postMsg as ON_START, ON_STOP and ON_RESUME. When the
 * page calls setLevel, the step is marked complete, the unlock is reported and the fragment moves
 * on. onDestroy hands the view back to the pool.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.BaseCourseStepFragment
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.databinding.CsFragmentQuestionanswerBinding
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.QuestionAnswerTopPopupView
import com.melberix.lunar.webview.DsbrigeViewV2
import com.melberix.lunar.webview.H5QuestionJs
import com.melberix.lunar.webview.H5QuestionJsInterface
import com.melberix.lunar.webview.PageFinishedListenerV2
import com.melberix.lunar.webview.WebViewPool
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuUrlUtils
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import wendu.dsbridge.OnReturnValue
import wendu.dsbridge.X5DWebView

/**
 * 课中答题
 */
class CSQuestionAnswerStepFragment : BaseCourseStepFragment(),PageFinishedListenerV2 {

    private var mDataBinding: CsFragmentQuestionanswerBinding? = null
    var dWebView: X5DWebView? = null
    var isComplete = false
    /**
     * Guards reportStepUnlock so it fires at most once per load; reload clears it so a reloaded
     * page can report again.
     */
    var isReportComplete = false

    /**
     * Built on first access, which is initView; it stays null if the fragment has no context at
     * that moment.
     */
    private val topMenu by lazy {
        context?.let {
            QuestionAnswerTopPopupView(it).apply {
                setViewClickListener(object : QuestionAnswerTopPopupView.QuestionAnswerClickListener {
                    override fun clickQuit() {
                        finishLink()
                    }

                    override fun clickPreStep() {
                        goPreStep()
                    }

                    override fun clickNextStep() {
                        val next = parser?.stepFinder?.getNextStepData(currentStepData?.id)
                        // A next step that exists but is still locked blocks moving on. When there
                        // is no next step, only the completion check below applies.
                        if (next != null && parser?.isStepUnlock(next.id) != true) {
                            toastError(R.string.cs_video_step_card_unlock_tip_new)
                            return
                        }
                        // Runs even when the next step is unlocked, so editor type 8 links can
                        // still block here.
                        if (!checkCppCourseCompletion()) {
                            toastError(R.string.cs_video_step_card_unlock_tip_new)
                            return
                        }
                        goNextStep("None", true)
                    }
                })
            }
        }
    }

    private val jsImp by lazy {
        object : H5QuestionJsInterface {
            override fun getContext(): Context? {
                return this@CSQuestionAnswerStepFragment.context
            }

            override fun answerResult(result: String) {
            }

            override fun setLevel(level: String) {
                // View.post runs the block on the UI thread, so the step state and navigation are
                // not changed from the thread that delivers the bridge callback.
                dWebView?.post {
                    if (!isReportComplete) {
                        reportStepUnlock(this@CSQuestionAnswerStepFragment)
                        isReportComplete = true
                    }
                    isComplete = true
                    currentStepData?.courseQuestionDetail?.completed = true
                    // Runs only after the step's completed flag has been set.
                    parser?.updateMaxLockStepId()
                    goNextStep(level)
                }
            }

            override fun webLoadFinish() {
                loadResourceSuccess()
            }

            /**
             * Gson turns a null result into the text null, so the page always gets a string.
             */
            override fun getCourseInfo(): String = GsonUtil.getInstance().toJson(
                parser?.getCourseInfoForH5Question(currentStepData?.id)
            )

            override fun getStepInfo(): String =
                GsonUtil.getInstance().toJson(currentStepData?.h5Detail)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is created before any layout exists, so reload and postMsg can reach it as soon
        // as the fragment exists; requireContext is valid from onCreate on.
        createWebView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mDataBinding = CsFragmentQuestionanswerBinding.inflate(inflater, container, false)
        return mDataBinding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onStepShowInFront() {
        super.onStepShowInFront()
        postMsg("ON_START", "", null)
    }

    override fun onBeforeStepHide() {
        super.onBeforeStepHide()
        // This and onStop both send ON_STOP, so the page can receive it twice in a row.
        postMsg("ON_STOP", "", null)
    }

    override fun onStop() {
        super.onStop()
        postMsg("ON_STOP", "", null)
    }

    override fun onResume() {
        super.onResume()
        if (isStepShowInFront()) {
            // A step that is resumed while not in front stays paused on the page side.
            postMsg("ON_RESUME", "", null)
        }
    }

    /**
     * Both return true because the top menu's own buttons handle previous and next.
     */
    override fun handPreBtnSelf(): Boolean = true

    override fun handNextBtnSelf(): Boolean = true

    override fun isNeedQuitBtn(): Boolean = false

    override fun onStepHide() {
        super.onStepHide()
    }

    override fun reload(step: NormalDetailStep?) {
        super.reload(step)
        isReportComplete = false
        dWebView?.run {
            // A missing page URL loads an empty string instead of skipping the load.
            val url = getQuestionUrl() ?: ""
            JSHookAop.loadUrl(this, url)
            loadUrl(url)
        }
        mDataBinding?.loading?.showLoading()
    }

    /**
     * Calls the page's postMessage handler with [type, payload]. When a callback is given, it
     * receives the handler's return value. Without a web view the call does nothing.
     */
    fun postMsg(type: String, payload: String, callback: OnReturnValue<Any>?) {
        if (dWebView == null) {
            return
        }
        log("postMsg->type=${type}")
        if (callback != null) {
            dWebView!!.callHandler("postMessage", arrayOf(type, payload), callback)
        } else {
            dWebView!!.callHandler("postMessage", arrayOf(type, payload))
        }
    }

    private fun getQuestionUrl(): String? {
        // Returns null when the step has no question detail or no pageUrl.
        val questionDetail = currentStepData?.courseQuestionDetail?.pageUrl ?: return null
        val isFirstEntry = currentStepData?.courseQuestionDetail?.isNotFirstIntoQuestion == false
        // Example: on the first entry, pageUrl gets firstComeStep=true appended. After a
        // successful load, onPageFinished sets isNotFirstIntoQuestion, so later loads use pageUrl
        // unchanged.
        return if (isFirstEntry) {
            CuUrlUtils.appendUrl(questionDetail)
                .addParam("firstComeStep", "true")
                .get()
        } else {
            questionDetail
        }
    }

    private fun createWebView() {
        val wv = WebViewPool.get().getWebView(requireContext())
        wv.setWebViewClient(DsbrigeViewV2(this))
        wv.addJavascriptObject(H5QuestionJs(jsImp), null)
        dWebView = wv
    }

    private fun initView() {
        mDataBinding?.apply {
            (dWebView?.parent as? ViewGroup)?.removeView(dWebView)
            // Index 0 keeps the web view beneath the menu that is added later.
            flContent.addView(dWebView, 0)
            val finalUrl = getQuestionUrl()
            if (finalUrl != null) {
                dWebView?.apply {
                    JSHookAop.loadUrl(this, finalUrl)
                    loadUrl(finalUrl)
                }
                loading.showLoading()
                CMLog.createCustomLog()
                    .addIndex("path", finalUrl)
                    .commitLogAndException("CSQuestionAnswerStepFragment", "加载H5课中答题")
            } else {
                CMLog.createCustomLog()
                    .addIndex("error", "url为空")
                    .commitLogAndException("CSQuestionAnswerStepFragment", "加载H5课中答题失败")
                // With no URL the error state is shown at once, and its action button retries
                // through reload.
                mDataBinding?.loading?.apply {
                    showError()
                    setOnClickListener({ v ->
                        reload(currentStepData)
                    }, R.id.ftv_action)
                }
            }

            // The menu covers the whole content area.
            (topMenu?.parent as? ViewGroup)?.removeView(topMenu)
            flContent.addView(topMenu, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            initListener()
        }
    }

    override fun onPageFinished(success: Boolean) {
        if (success) {
            // Only a successful load counts as the first entry, so a failed load keeps the
            // firstComeStep parameter for the retry.
            currentStepData?.courseQuestionDetail?.isNotFirstIntoQuestion = true
            mDataBinding?.loading?.hide()
        } else {
            CMLog.createCustomLog()
                .addIndex("error", "回调失败")
                .commitLogAndException("CSQuestionAnswerStepFragment", "加载H5课中答题失败")
            mDataBinding?.loading?.apply {
                showError()
                // The hint says whether the network is reachable or the page itself failed.
                errorView?.findViewById<TextView>(R.id.ftv_hint)?.text = getString(
                    if (NetUtils.isNetworkAvailable(this@CSQuestionAnswerStepFragment.context)) {
                        R.string.load_web_error
                    } else {
                        R.string.check_wifi_setting
                    }
                )
                setOnClickListener({ v ->
                    reload(currentStepData)
                }, R.id.ftv_action)
            }
            // Also reports the failure to the base step, after the error UI is set up.
            loadResourceOccursException()
        }
    }

    private fun initListener() {
        mDataBinding?.apply {
            ivShowMenu.click {
                // The previous-step entry is hidden on the first step of the course.
                topMenu?.setPrestepVisibility(!isFirstStep())
                topMenu?.show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The view goes back to the pool instead of being destroyed, so it can be reused by a
        // later step.
        WebViewPool.get().recycle(dWebView)
        super.onDestroy()
    }

    /**
     * Links of editor type 8 may only move on once the link or this question is completed.
     */
    private fun checkCppCourseCompletion(): Boolean {
        val isCppLink =
            parser?.courseDetailLink?.staticCourse?.editorType == 8
        // A missing parser or course detail counts as not a type 8 link, so navigation is allowed.
        if (!isCppLink) return true
        // A missing link state or question detail counts as not completed.
        return (parser?.isLinkComplete ?: false) || (currentStepData?.courseQuestionDetail?.completed
            ?: false)
    }
}
