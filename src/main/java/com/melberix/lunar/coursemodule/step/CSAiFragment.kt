/*
 * Runs one AI course step inside a pooled X5DWebView, loading the step's aiCreationDetail URL with
 * course identifiers added as query parameters. The page talks to native code through the two
 * JavaScript objects registered in createWebView. Native code answers through the page's
 * "postMessage" handler for lifecycle and UI events and its "speechRecognitionResult" handler for
 * voice input. A speech token is fetched when the view is created and feeds Speech2TextManager;
 * recognized text builds up in allContents until a stop or finish clears it, and one retry budget
 * is shared by all token and start errors. The web view is created in onCreate, attached once
 * fl_content exists and destroyed in onDestroy, while step show/hide, IM unread counts, task tips
 * and image or video saving run alongside.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.actionMgr
import com.melberix.lunar.coursemodule.currentStepData
import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.children
import androidx.core.view.descendants
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.ui.CvIMView
import cn.melberix.ui.tasktip.core.TaskPopup
import cn.melberix.ui.tasktip.core.TaskTipsPopup

import com.alibaba.fastjson.JSONObject
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.AliVoiceTokenData
import com.melberix.lunar.bean.MessageObject
import com.melberix.lunar.bean.OpenPageBean
import com.melberix.lunar.bean.course.CSEventReportCompleteBean
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.coursemodule.BaseCourseActivity
import com.melberix.lunar.coursemodule.BaseCourseStepFragment
import com.melberix.lunar.coursemodule.CourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStepHelper
import com.melberix.lunar.coursemodule.im.ImCatViewConfig
import com.melberix.lunar.coursemodule.im.ImViewEvent
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.coursemodule.utils.isTaskTipConfigured
import com.melberix.lunar.coursemodule.utils.tasktip.AITaskTipHelper
import com.melberix.lunar.coursemodule.utils.tasktip.ITaskTip
import com.melberix.lunar.coursemodule.utils.tasktip.TaskTipConstants
import com.melberix.lunar.hook.PrivacyProxyResolver
import com.melberix.lunar.ui.CsAiViewMode
import com.melberix.lunar.util.AndroidBug5497Workaround
import com.melberix.lunar.util.DownloadUtil
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.webview.DsbrigeViewV2
import com.melberix.lunar.webview.DsbrigeViewV22
import com.melberix.lunar.webview.GeneralJS
import com.melberix.lunar.webview.H5TestJS
import com.melberix.lunar.webview.PageFinishedListenerV2
import com.melberix.lunar.webview.WebViewPool
import com.melberix.lunarb2c.R
import com.melberix.lunar.router
import com.melberix.utils.util.CuMediaSaver
import com.melberix.utils.util.isPadDevice
import com.melberix.voice.Speech2TextListener
import com.melberix.voice.Speech2TextManager
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.OnReturnValue
import wendu.dsbridge.X5DWebView

class CSAiFragment : BaseCourseStepFragment(), PageFinishedListenerV2, IMDataAwareStep {

    /**
     * Created in onCreate before any view exists, so it is nullable until then. It stays non-null
     * for the fragment's life, and every page call first checks it.
     */
    internal var dWebView: X5DWebView? = null

    private var fl_content: FrameLayout? = null
    private var root: ViewGroup? = null
    private var iv_next_step: ImageView? = null
    private var tv_next_step: TextView? = null
    private var iv_view_back: ImageView? = null
    private var tv_view_back: TextView? = null
    internal var loadView: LoadView2? = null

    private var viewmodel: CsAiViewMode? = null

    /**
     * True only between onStepShowInFront and onStepHide. Together with isStepShowInFront it gates
     * the new-message sound in onUnreadCountChange.
     */
    internal var stepShowing = false

    /**
     * Reset to false at the start of every loadUrl and set to true only when onPageFinished
     * reports success.
     */
    internal var isWebLoadSuccess = false

    /**
     * webView回调
     */
    internal var callbackHandler: CompletionHandler<Any>? = null

    /**
     * Written from view model token callbacks and read from speech callbacks and lifecycle
     * methods. It holds the last token, which onStart uses to re-initialize speech after onStop
     * released it.
     */
    @Volatile
    internal var aliVoiceTokenData: AliVoiceTokenData? = null

    /**
     * Shared budget for token refreshes and restarts after speech errors. It goes down on some
     * error paths and is reset to 3 by onInitSuccess and onStartSuccess.
     */
    @Volatile
    internal var aliVoiceRetryTimes = 3

    /**
     * Accumulated recognized text. postVoiceMsg prepends it to every message, and it is cleared
     * when a dialog starts, stops or finishes.
     */
    private var allContents = ""

    private val TAG = "CSAiFragment"

    internal var speech2TextManager: Speech2TextManager? = null

    /**
     * Status codes sent to the page in the "status" field of speechRecognitionResult.
     */
    private val VOICE_STATUS_SUCCESS = 1
    private val VOICE_STATUS_FAIL = 0
    private val VOICE_STATUS_FINISH = 2

    /**
     * Created lazily by requireAudioPlayer on the first new-message sound, so it may still be null
     * in onDestroy.
     */
    private var audioPlayer: AudioPlayer? = null

    private var isReportComplete = false

    /**
     * The web view is taken from the pool here rather than in onCreateView, and initWebView
     * attaches it later once fl_content is known. requireContext is valid because onCreate runs
     * after the fragment is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createWebView()
        viewmodel = ViewModelProvider(this)[CsAiViewMode::class.java]
        speech2TextManager = Speech2TextManager(requireContext())
    }

    /**
     * Runs after onCreateView, so fl_content is already set when initWebView adds the web view to
     * it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initWebView()
    }

    /**
     * Tablets get a separate layout. Both layouts must contain the ids that initView looks up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = if (isPadDevice(context)) {
            R.layout.cs_fragment_ai_pad
        } else {
            R.layout.cs_fragment_ai
        }
        val view = inflater.inflate(layout, container, false)
        // initView must come first because initClickListener attaches listeners to the views it
        // finds.
        initView(view)
        initClickListener()
        return view
    }

    /**
     * Fetches the speech token as soon as the view exists, so that recognition is ready before the
     * page asks for it. On success the token is stored and speech is initialized; on failure only
     * a log is written.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewmodel?.getToken({
            Log.d(TAG, "获取token成功")
            aliVoiceTokenData = it
            initAliVoice(it.appKey.orEmpty(), it.token.orEmpty())
        }, { code, msg ->
            Log.e(TAG, "获取token失败")
            CMLog.createCustomLog().addIndex("code", code.toString()).addIndex("msg", msg)
                .commitLogAndException("AliVoice", "获取token失败")
        })
    }

    /**
     * Initializes speech only when the fragment has a context and both appKey and token are
     * non-empty. Otherwise it logs the appKey and leaves the manager uninitialized.
     */
    private fun initAliVoice(appKey: String, token: String) {
        if (context != null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(token)) {
            speech2TextManager?.init(appKey, token, speech2TextListener)
            return
        }
        CMLog.createCustomLog().addIndex("event", "语音初始化参数为空").addIndex("appKey", appKey)
            .commitLogAndException("AliVoice", "语音识别初始化失败")
    }

    /**
     * All recognition events arrive here. Start outcomes complete the page's pending
     * callbackHandler, and results, errors and the end of a recording are sent to the page through
     * postVoiceMsg.
     */
    private val speech2TextListener = object : Speech2TextListener {

        /**
         * 初始化成功
         */
        override fun onInitSuccess() {
            Log.d(TAG, "NUI初始化成功")
            // A successful init restores the full retry budget for later errors.
            aliVoiceRetryTimes = 3
        }

        /**
         * 初始化失败,如果状态是240068或者240070需要重新去获取token
         */
        override fun onInitError(code: Int, msg: String) {
            CMLog.createCustomLog().addIndex("code", code.toString()).addIndex("msg", msg)
                .addIndex("appKey", aliVoiceTokenData?.appKey)
                .commitLogAndException("AliVoice", "语音识别初始化失败")

            // These two codes spend one retry on a token refresh. The empty callback only stores
            // the new token, which is used the next time initAliVoice runs, for example in
            // onStart.
            if (code == 240068 || code == 240070) {
                if (aliVoiceRetryTimes > 0) {
                    aliVoiceRetryTimes--
                    refreshToken { }
                }
            }
        }

        /**
         * 识别结果返回错误
         */
        override fun onResultError(resultCode: Int, errorMsg: String) {
            // The page is told about the failure first, and only then is the token refreshed for
            // -2. The current attempt is not restarted.
            postVoiceMsg(VOICE_STATUS_FAIL, "识别失败，错误码：$resultCode")
            if (resultCode == -2) {
                //处理错误码 -2 token过期 需要重新获取鉴权
                refreshToken { }
            }
            CMLog.createCustomLog().addIndex("event", "EVENT_ASR_ERROR")
                .addIndex("resultCode", resultCode.toString()).addIndex("msg", errorMsg)
                .commitLogAndException("AliVoice", "语音识别失败")
        }

        /**
         * 识别结果返回成功
         */
        override fun onResultSuccess(resultType: Int, result: String) {
            // Type 1 text is kept in allContents, while type 2 text is only shown on top of it.
            // Example: allContents "hi " and type 2 "wor" sends "hi wor"; then type 1 "world"
            // makes allContents "hi world" and sends "hi world".
            if (resultType == 1) {
                Log.i(TAG, "语音识别结果：$result")
                allContents += result
                postVoiceMsg(VOICE_STATUS_SUCCESS, "")
            } else if (resultType == 2) {
                Log.i(TAG, "语音识别结果：$result")
                postVoiceMsg(VOICE_STATUS_SUCCESS, result)
            }
        }

        /**
         * 开始识别失败返回
         */
        override fun onStartError(resultCode: Int, errorMsg: String) {
            // Start errors -2 and -4 are retried while aliVoiceRetryTimes is above 0. Any other
            // code, or an empty budget, completes the page callback with false and logs.
            var isRetrying = false
            if (resultCode == -2 && aliVoiceRetryTimes > 0) {
                //token过期
                isRetrying = true
                // The refresh spends nothing from the budget. On success speech is re-initialized
                // with the stored token and the dialog is restarted; on failure the page is told
                // the start failed.
                refreshToken { success ->
                    if (success) {
                        initAliVoice(aliVoiceTokenData?.appKey.orEmpty(), aliVoiceTokenData?.token.orEmpty())
                        speech2TextManager?.startDialog()
                    } else {
                        callbackHandler?.complete(false)
                    }
                }
            } else if (resultCode == -4 && aliVoiceRetryTimes > 0) {
                // -4 spends one retry and restarts with the token already held, without fetching a
                // new one.
                aliVoiceRetryTimes--
                initAliVoice(aliVoiceTokenData?.appKey.orEmpty(), aliVoiceTokenData?.token.orEmpty())
                speech2TextManager?.startDialog()
                isRetrying = true
            }
            // A retry in progress returns early, so the page callback is completed later by
            // onStartSuccess or by the failure branch instead of now.
            if (isRetrying) return

            callbackHandler?.complete(false)
            CMLog.createCustomLog().addIndex("event", "startDialog error")
                .addIndex("resultCode", resultCode.toString())
                .commitLogAndException("AliVoice", "启动对话失败")
        }

        /**
         * 开始识别成功
         */
        override fun onStartSuccess() {
            // A successful start resets the retry budget and the text buffer, then answers the
            // page's pending request with true.
            aliVoiceRetryTimes = 3
            allContents = ""
            callbackHandler?.complete(true)
        }

        /**
         * 识别自动结束(录音完成)
         */
        override fun onVoiceStopped() {
            // The finish message is posted before the buffer is cleared, so it still carries all
            // text kept so far.
            postVoiceMsg(VOICE_STATUS_FINISH, "")
            allContents = ""
        }
    }

    /**
     * The back controls are hidden on the first step, and the right bar stays hidden until
     * onStepShowInFront. The tips button shows only when the current step has a task tip
     * configured.
     */
    private fun initView(view: View) {
        fl_content = view.findViewById(R.id.fl_content)
        root = view.findViewById(R.id.root)
        iv_next_step = view.findViewById(R.id.iv_next_step)
        tv_next_step = view.findViewById(R.id.tv_next_step)
        iv_view_back = view.findViewById(R.id.iv_view_back)
        tv_view_back = view.findViewById(R.id.tv_view_back)
        cl_right_tips_btn = view.findViewById(R.id.cl_right_tips_btn)
        ll_right_bar = view.findViewById(R.id.ll_right_bar)
        loadView = view.findViewById(cn.melberix.cv.imview.R.id.loading)

        iv_view_back?.visibility = if (!isFirstStep()) View.VISIBLE else View.GONE
        tv_view_back?.visibility = if (!isFirstStep()) View.VISIBLE else View.GONE
        loadView?.visibility = View.GONE
        loadView?.showLoading()
        // Hidden here and made visible in onStepShowInFront, so it does not appear while the step
        // is preloading in the background.
        ll_right_bar?.gone()

        AndroidBug5497Workaround.assistActivity(root)

        // 热区的显示时机根据是否有配置动态修改
        cl_right_tips_btn?.visibility = if (isTaskTipsConfigured()) View.VISIBLE else View.GONE

        aiTaskTipHelper.setCloseCallback {
            postMsg("CLICK_CLOSE_HINT_MODAL", "", null)
        }
    }

    /**
     * Marks the step as showing, announces IM state, reveals the right bar and re-checks the tips
     * button. It then tells the page ON_START and starts the task tip timer.
     */
    override fun onStepShowInFront() {
        super.onStepShowInFront()
        stepShowing = true
        handleIM()
        ll_right_bar?.visibility = View.VISIBLE
        cl_right_tips_btn?.visibility = if (isTaskTipsConfigured()) View.VISIBLE else View.GONE
        postMsg("ON_START", "", null)
        aiTaskTipHelper.startTaskTip(CSAiFragmentTaskTip(this))
    }

    /**
     * 刷新token
     */
    private fun refreshToken(init: (status: Boolean) -> Unit) {
        // Only replaces aliVoiceTokenData and reports success or failure. Callers decide whether
        // to re-initialize speech.
        viewmodel?.getToken({
            aliVoiceTokenData = it
            init(true)
        }, { _, _ ->
            init(false)
        })
    }

    /**
     * The image and text variants of next and back share one action each. The error view's action
     * button retries loadUrl.
     */
    private fun initClickListener() {
        iv_next_step?.click {
            nextStep()
        }
        tv_next_step?.click {
            nextStep()
        }
        iv_view_back?.click {
            viewBack()
        }
        tv_view_back?.click {
            viewBack()
        }

        cl_right_tips_btn?.click {
            handleClickTips()
        }
        loadView?.errorView?.findViewById<View>(R.id.ftv_action)?.click {
            loadUrl()
        }
    }

    /**
     * The web view client receives this fragment as its page-finished listener, which is how
     * onPageFinished is reached. The second JavaScript object is registered under the "app"
     * namespace and the first under the default one.
     */
    private fun createWebView() {
        dWebView = WebViewPool.get().getWebView(requireContext()).apply {
            webViewClient = DsbrigeViewV2(this@CSAiFragment)
            this.addJavascriptObject(
                H5TestJS(
                    activity, CSAiFragmentJsImp(this@CSAiFragment)
                ), null
            )
            this.addJavascriptObject(GeneralJS(CSAiFragmentAppJsImp(this@CSAiFragment)), "app")
            // Pages loaded here cannot read local files through file URLs.
            settings.allowFileAccess = false
        }
    }

    private fun initWebView() {
        (dWebView?.parent as? ViewGroup)?.removeView(dWebView)
        // A pooled view may still belong to an old parent, and a View can have only one parent, so
        // it is detached first. Index 0 places it below any other children of fl_content.
        fl_content?.addView(dWebView, 0)
        loadUrl()
    }

    /**
     * Rejects empty and non-http(s) URLs by showing the error view while still reporting resources
     * as loaded. Otherwise it appends termId, packageId and classId and loads the result.
     */
    private fun loadUrl() {
        var url = getCurrentStepData()?.aiCreationDetail?.url
        // Cleared before every attempt so that a retry from the error view starts from a
        // not-loaded state.
        isWebLoadSuccess = false
        loadView?.showLoading()
        // An empty or non-http(s) URL is never loaded. The error view is shown and resources are
        // still reported as loaded, so the step does not wait for a page.
        if (url != null) {
            if (url.isEmpty()) {
                loadView?.showError()
                CMLog.createCustomLog().addIndex("event", "URL为空")
                    .commitLogAndException("CSAiFragment", "加载URL失败")
                loadResourceSuccess()
                return
            } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                CMLog.createCustomLog().addIndex("url", url)
                    .commitLogAndException("CSAiFragment", "URL格式不合法")
                loadView?.showError()
                loadResourceSuccess()
                return
            }

            // 添加courseInfo参数到URL
            val courseInfo = parser?.courseDetailLink?.courseInfo
            if (courseInfo != null) {
                // 构建带参数的URL
                val uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("termId", courseInfo.termId.toString())
                    .appendQueryParameter("packageId", courseInfo.packageId.toString())
                    .appendQueryParameter("classId", parser?.dynamicCourse?.classId.toString())
                    .build()
                url = uri.toString()
            } else {
                // 构建带参数的URL
                val uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("termId", "0")
                    .appendQueryParameter("packageId", "0")
                    .appendQueryParameter("classId", "0")
                    .build()
                url = uri.toString()
            }

            CMLog.createCustomLog().addIndex("url", url)
                .commitLogAndException("CSAiFragment", "开始加载AI步骤")
            // The JSHookAop call lets the analytics SDK hook this load before the web view loads
            // the same URL.
            dWebView?.let {
                JSHookAop.loadUrl(it, url)
                it.loadUrl(url)
            }

            // With fl_content present the method ends here, after resetting its padding and
            // logging the step data.
            fl_content?.run {
                setPadding(0, 0, 0, 0)
                CMLog.createCustomLog()
                    .addIndex("aiCreationDetail", GsonUtil.parseGson(getCurrentStepData()?.aiCreationDetail)).addIndex("event", "加载URL")
                    .commitLog("CSAiFragment")
                return
            }
        }

        dWebView?.let { JSHookAop.loadUrl(it,getCurrentStepData()?.aiCreationDetail?.url.orEmpty()) }
        dWebView?.loadUrl(getCurrentStepData()?.aiCreationDetail?.url.orEmpty())
        CMLog.createCustomLog().addIndex("aiCreationDetail", GsonUtil.parseGson(getCurrentStepData()?.aiCreationDetail)).addIndex("event", "加载URL")
            .commitLog("CSAiFragment")
    }

    /**
     * A step without aiCreationDetail has nothing to preload, so it shows the error view and
     * reports its resources as loaded at once.
     */
    override fun onStepResourcePreload() {
        super.onStepResourcePreload()
        if (getCurrentStepData()?.aiCreationDetail == null) {
            loadView?.showError()
            loadResourceSuccess()
        }
    }

    /**
     * A reload allows the page to report its result again, drops the running task tip and loads
     * the URL afresh.
     */
    override fun reload(currentStepData: NormalDetailStep?) {
        super.reload(currentStepData)
        isReportComplete = false
        aiTaskTipHelper.destroy()
        loadUrl()
    }

    /**
     * Pairs with onStop, which releases the speech manager. A token kept from earlier
     * re-initializes it when the fragment becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        aliVoiceTokenData?.let { initAliVoice(it.appKey.orEmpty(), it.token.orEmpty()) }
    }

    /**
     * The page hears ON_STOP only while this step is in front. Speech is always released here.
     */
    override fun onStop() {
        super.onStop()
        if (isStepShowInFront()) {
            postMsg("ON_STOP", "", null)
        }
        speech2TextManager?.release()
    }

    /**
     * The page hears ON_RESUME only while this step is in front. The task tip helper is resumed
     * either way.
     */
    override fun onResume() {
        super.onResume()
        if (isStepShowInFront()) {
            postMsg("ON_RESUME", "", null)
        }
        aiTaskTipHelper.onResume()
    }

    override fun onPause() {
        super.onPause()
        aiTaskTipHelper.onPause()
    }

    /**
     * Reports resources as loaded whether or not the page loaded. A failed load keeps the error
     * view and chooses its hint by network state.
     */
    override fun onPageFinished(isLoadSuccess: Boolean) {
        loadResourceSuccess()
        if (isLoadSuccess) {
            isWebLoadSuccess = true
            loadView?.hide()
            aiTaskTipHelper.startTaskTip(CSAiFragmentTaskTip(this))
        } else {
            CMLog.createCustomLog().addIndex("aiCreationDetail", GsonUtil.parseGson(getCurrentStepData()?.aiCreationDetail)).commitLogAndException("CSAiFragment", "加载URL失败")
            loadView?.showError()
            // When the network is available the hint reports a page load error; otherwise it asks
            // the user to check the Wi-Fi settings.
            loadView?.errorView?.findViewById<TextView>(R.id.ftv_hint)?.text =
                if (NetUtils.isNetworkAvailable(context)) {
                    getString(R.string.load_web_error)
                } else {
                    getString(R.string.check_wifi_setting)
                }
        }
    }

    /**
     * Calls the page's "postMessage" handler with [type, payload]. Without a web view it shows a
     * toast and sends nothing.
     */
    fun postMsg(type: String, payload: String, value: OnReturnValue<Any>?) {
        if (dWebView == null) {
            ToastUtil.showDefaultShortToast(
                MainApplication.get().applicationContext,
                "webview未绑定"
            )
            return
        }
        // When value is given, the page's return value is delivered to it; otherwise the call does
        // not wait for a reply.
        if (value != null) {
            dWebView?.callHandler("postMessage", arrayOf(type, payload), value)
        } else {
            dWebView?.callHandler("postMessage", arrayOf(type, payload))
        }
    }


    private var mHorizontalPadding = 0.17f

    internal var isImButtonShow = false

    // 网页要求打开的原生页面（page 为路由地址）
    private fun openPage(openPageBean: OpenPageBean) {
        val page = openPageBean.page
        if (page.isNullOrEmpty()) return
        activity?.runOnUiThread { router(activity, page) }
    }

    // 网页开始播放声音时停掉 IM 语音和新消息提示音，避免同时发声
    private fun onAudioChange(audio: Boolean?, background: Boolean?) {
        if (audio == true || background == true) {
            CvIMManager.stopAudio()
            if (audioPlayer?.isPlaying() == true) audioPlayer?.stop()
        }
    }

    // 网页设置的埋点附加字段，随本步骤的埋点一起上报
    private val reportLogs = HashMap<String, String>()

    private fun setReportLogs(type: String, payload: String?) {
        reportLogs[type] = payload.orEmpty()
    }

    private fun clearReportLogs() {
        reportLogs.clear()
    }

    /**
     * Page-supplied fields are added after the base parameters, so a key present in both takes the
     * page's value.
     */
    override fun getReportParams(): HashMap<String, String> = super.getReportParams().apply { putAll(reportLogs) }

    // 网页报告的步骤结果：解锁本步骤，并记录是否通过、得分和用时
    private fun reportStepUnlock(isMove: Boolean, pass: Boolean?, grade: Int?, completeTime: Long?) {
        reportStepUnlock(this, isMove)
        CMLog.createCustomLog().addIndex("pass", pass.toString()).addIndex("grade", grade.toString())
            .addIndex("completeTime", completeTime.toString()).commitLog(TAG)
    }

    // 网页上报的完成事件
    private fun eventReportComplete(status: CSEventReportCompleteBean, payload: String?) {
        CMLog.createCustomLog().addIndex("status", GsonUtil.parseGson(status)).addIndex("payload", payload.orEmpty())
            .commitLog(TAG)
    }

    /**
     * Unlike onStop, this always sends ON_STOP. The step then stops counting as showing, its task
     * tip is dropped, and it leaves EventBus if it was registered.
     */
    override fun onStepHide() {
        super.onStepHide()
        postMsg("ON_STOP", "", null)
        stepShowing = false
        aiTaskTipHelper.destroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Releases speech, forgets the token, stops and releases the audio player if one exists, and
     * destroys the task tip helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清空webview
        dWebView?.let { clearWebView(it) }

        speech2TextManager?.release()
        aliVoiceTokenData = null

        if (audioPlayer?.isPlaying() == true) {
            audioPlayer?.stop()
        }
        audioPlayer?.release()
        aiTaskTipHelper.destroy()
    }

    /**
     * 清空webview
     */
    private fun clearWebView(webView: X5DWebView) {
        // Teardown order: the view leaves its parent, stops loading, drops JavaScript objects and
        // history, and has its clients cleared before destroy is called.
        val parent: ViewParent? = webView.parent
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
        webView.stopLoading()
        webView.removeJavascriptObject(null)
        webView.clearHistory()
        // The client is destroyed only on Android O and later, and only when it is a
        // DsbrigeViewV22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && webView.webViewClient is DsbrigeViewV22) {
            (webView.webViewClient as DsbrigeViewV22).destroy()
        }
        webView.webChromeClient = null
        webView.clearView()
        webView.removeAllViews()
        webView.destroy()
    }

    /**
     * Screenshots capture the web view. An empty View stands in when there is no web view.
     */
    override fun getScreenShotRootView(): View {
        return dWebView ?: View(context)
    }


    /**
     * Readable from other classes in this module but assigned only in initView.
     */
    internal var cl_right_tips_btn: View? = null
        private set

    internal var ll_right_bar: View? = null
        private set


    /**
     * Shows IM according to the course's imEnabled flag. Step show passes true as the second
     * ImViewEvent argument, while page requests pass false.
     */
    private fun handleIM() {
        getCourseAnchor()?.actionMgr?.dispatcher(
            CourseAction.VIDEO_STEP_SHOW_IM,
            ImViewEvent(isImEnable(), true, R.drawable.im_cat_teacher_video)
        )
    }

    // 下载图片并保存到相册
    internal fun startDownloadImage(imageUrl: String) {
        // A detached fragment does nothing. Otherwise the save starts only after storage
        // permission is granted.
        if (context == null) return
        RequestPermissionHelperV2.requestPermission(
            requireContext(),
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            RequestPermissionHelperV2.getPermissionTitle(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)),
            RequestPermissionHelperV2.getPermissionContent(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        ) { isGranted ->
            if (isGranted) {
                downloadAndSaveImage(imageUrl)
            } else {
                // Toasts are launched on Dispatchers.Main so they show on the UI thread whichever
                // thread delivers the callback.
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "没有存储权限")
                }
            }
        }
    }

    // 下载图片并保存
    internal fun downloadAndSaveImage(imageUrl: String) {
        // 创建一个临时文件来保存图片
        val fileName = "image_${System.currentTimeMillis()}.jpg"

        // Downloads into the app cache under a time-stamped name. On success the copy in the cache
        // is then saved to the gallery.
        DownloadUtil.download(
            imageUrl,
            "${context?.cacheDir}/$fileName",
            object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(filePath: String) {
                    // 保存到相册
                    saveImageToGallery(filePath)
                }

                override fun onDownloadFailed(msg: String) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "下载失败")
                    }
                }

                override fun onDownloading(progress: Int) {
                }
            })
    }

    // 将图片保存到相册
    private fun saveImageToGallery(filePath: String) {
        // 准备图片信息
        val contentResolver = context?.contentResolver
        val fileName = "IMG_${System.currentTimeMillis()}.jpg"

        // Without a context there is no resolver, so saving fails with a toast.
        if (contentResolver == null) {
            lifecycleScope.launch(Dispatchers.Main) {
                ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "保存失败")
            }
            return
        }

        // 如果使用的是分区存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later the image is written through MediaStore into
            // Pictures/DownloadedImages, so no direct path to shared storage is needed.
            val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

            val imageDetails = android.content.ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/DownloadedImages")
            }

            // A null Uri means no gallery entry was created, and the failure toast after this
            // block is shown.
            val imageUri = PrivacyProxyResolver.Proxy.insert(contentResolver, collection, imageDetails)

            // 使用输出流写入数据
            imageUri?.let { uri ->
                try {
                    // The success toast appears only when an output stream was opened and the copy
                    // finished without throwing.
                    contentResolver.openOutputStream(uri)?.use { os ->
                        FileInputStream(filePath).use { inputStream ->
                            inputStream.copyTo(os)
                        }
                        lifecycleScope.launch(Dispatchers.Main) {
                            ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "保存成功")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "保存失败：${e.message}")
                    }
                }
            } ?: lifecycleScope.launch(Dispatchers.Main) {
                ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "保存失败")
            }
        } else {
            // Android 10 以下版本使用传统方式
            val picturesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            )
            // Before Android 10 the file is copied straight into the public
            // Pictures/DownloadedImages folder, which is created if it is missing.
            val imageDir = File(picturesDir, "DownloadedImages")

            if (!imageDir.exists()) {
                imageDir.mkdirs()
            }

            val imageFile = File(imageDir, fileName)

            // After the copy, the file is handed to MediaScannerConnection so that the gallery
            // picks it up. Any I/O error ends in a failure toast with the exception message.
            try {
                FileInputStream(filePath).use { inputStream ->
                    FileOutputStream(imageFile).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                // 通知媒体库更新
                android.media.MediaScannerConnection.scanFile(
                    context,
                    arrayOf(imageFile.absolutePath),
                    arrayOf("image/jpeg"),
                    null
                )

                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "保存成功")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "保存失败：${e.message}")
                }
            }
        }
    }

    internal val DOWNLOAD_TYPE_IMAGE = "image"
    internal val DOWNLOAD_TYPE_VIDEO = "video"

    // 下载视频并保存到相册，保存结果由 VideoMediaSaveCallback 回传网页
    internal fun downloadAndSaveVideo(videoUrl: String) {
        // The context is captured once, so the later download callback uses the same context even
        // if the fragment detaches meanwhile.
        val ctx = context ?: return
        DownloadUtil.download(
            videoUrl,
            "${ctx.cacheDir}/video_${System.currentTimeMillis()}.mp4",
            object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(filePath: String) {
                    // The save result goes to VideoMediaSaveCallback, which gets the original URL
                    // and this fragment.
                    CuMediaSaver.saveMedia(ctx, File(filePath), VideoMediaSaveCallback(videoUrl, this@CSAiFragment))
                }

                // A failed download tells the page false at once, because no save callback will
                // run.
                override fun onDownloadFailed(msg: String) {
                    callVideoDownloadComplete(false)
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "下载失败")
                    }
                }

                override fun onDownloading(progress: Int) {
                }
            })
    }

    // 通知网页视频是否保存成功
    internal fun callVideoDownloadComplete(success: Boolean) {
        // Posting onto the web view's queue makes postMsg run on the UI thread even when the
        // caller runs on a download thread.
        dWebView?.post { postMsg("VIDEO_DOWNLOAD_COMPLETE", success.toString(), null) }
    }

    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)

    /**
     * Asks for microphone permission before starting. onResult only ever receives false here; a
     * successful start is reported to the page by onStartSuccess through callbackHandler.
     */
    internal fun startDialog(onResult: (Boolean) -> Unit) {
        if (context == null) return
        RequestPermissionHelperV2.requestPermission(
            requireContext(),
            permissions,
            RequestPermissionHelperV2.getPermissionTitle(permissions),
            RequestPermissionHelperV2.getPermissionContent(permissions),
            RequestPermissionHelperV2.getSetTitle(permissions)
        ) { isGranted ->
            if (isGranted) {
                // A missing appKey or token is fetched first, and speech is initialized with it
                // before the dialog starts. Otherwise the dialog starts with the current
                // initialization.
                if (TextUtils.isEmpty(aliVoiceTokenData?.appKey) || TextUtils.isEmpty(
                        aliVoiceTokenData?.token
                    )
                ) {
                    refreshToken { success ->
                        if (success) {
                            initAliVoice(aliVoiceTokenData?.appKey.orEmpty(), aliVoiceTokenData?.token.orEmpty())
                            speech2TextManager?.startDialog()
                        } else {
                            onResult(false)
                        }
                    }
                } else {
                    speech2TextManager?.startDialog()
                }
            } else {
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showDefaultShortToast(MainApplication.get().applicationContext, "没有录音权限")
                }
                onResult(false)
            }
        }
    }

    /**
     * Stopping tells the page FINISH with the text kept so far and then empties the buffer. It
     * runs even if no dialog was active.
     */
    internal fun stopDialog() {
        speech2TextManager?.stopDialog()
        postVoiceMsg(VOICE_STATUS_FINISH, "")
        allContents = ""
    }

    /**
     * Sends {"status": status, "content": allContents + msg} to the page's speechRecognitionResult
     * handler. Without a web view it shows a toast and sends nothing.
     */
    fun postVoiceMsg(status: Int, msg: String) {
        if (dWebView == null) {
            ToastUtil.showDefaultShortToast(
                MainApplication.get().applicationContext,
                "webview未绑定"
            )
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("status", status)
        jsonObject.put("content", allContents + msg)
        dWebView?.callHandler("speechRecognitionResult", arrayOf(jsonObject.toString()))
    }

    /**
     * Unlocks the step, reads the report parameters, then moves forward. Speech is stopped and the
     * task tip dropped afterwards.
     */
    internal fun nextStep() {
        reportStepUnlock(this)
        // Read before goNextStep, so the report carries this step's parameters.
        val eventParams: HashMap<String, String> = getReportParams()

        goNextStep()
        stopDialog()
        SensorsCustomReport.reportAiLinkComplete(eventParams)
        aiTaskTipHelper.destroy()
    }

    internal fun viewBack() {
        // IM audio is stopped and the look-back is reported before moving to the previous step.
        // Speech is stopped afterwards.
        val eventParams: HashMap<String, String> = getReportParams()

        CvIMManager.stopAudio()
        SensorsCustomReport.reportAiStepLookBack(eventParams)

        lookBack()
        stopDialog()
    }

    private val jsImp by lazy {
        object : H5TestJS.CallBack {

            override fun onOpenImPage(openPageBean: OpenPageBean) {
                openPage(openPageBean)
            }

            override fun onGetStepData(
                is_closed_loop: Boolean?,
                pass: Boolean?,
                grade: Int?,
                completeTime: Long?,
            ) {
                if (isReportComplete) return
                isReportComplete = true
                getReportParams()
                reportStepUnlock(false, pass, grade, completeTime)
            }

            override fun onSetGlobalData(messageObject: MessageObject) {
                if (!TextUtils.isEmpty(messageObject.screenFeatureUrl)) {
                    getCourseAnchor()?.actionMgr?.dispatcher(
                        CourseAction.VIDEO_STEP_CHANGE_FEATURE_SCREEN,
                        messageObject.screenFeatureUrl
                    )
                }
            }

            override fun onSetAudio(audio: Boolean?, background: Boolean?) {
                onAudioChange(audio, background)
            }

            override fun onSetReportLogs(type: String, payload: String?) {
                setReportLogs(type, payload)
            }

            override fun onClearReportLogs() {
                clearReportLogs()
            }

            override fun onDownloadImage(imageUrl: String) {
                startDownloadImage(imageUrl)
            }

            override fun onGetHorizontalPadding(horizontalPadding: Float) {
                mHorizontalPadding = horizontalPadding
                //处理横屏安全区域
                if (activity is BaseCourseActivity) {
                    val baseCourseActivity = activity as? BaseCourseActivity
                    baseCourseActivity?.settingCutoutMode()
                }

            }

            override fun onSetIMMessageNum(num: Int) {
                getCourseAnchor()?.actionMgr?.dispatcher(
                    CourseAction.VIDEO_STEP_CHANGE_IM_UN_READ_MSG_COUNT, num
                )
            }

            override fun onSetIMShowActionEnable(actionEnable: Boolean) {
                getCourseAnchor()?.actionMgr?.dispatcher(
                    CourseAction.VIDEO_STEP_SHOW_IM,
                    ImViewEvent(actionEnable, false, R.drawable.im_cat_teacher_video)
                )
            }

            override fun onSetTaskDone(done: Boolean?) {
                if (done != true) return
            }

            override fun onGetIsDisplayIMBtnStatus(displayIMBtnStatus: Boolean?) {
                isImButtonShow = displayIMBtnStatus ?: false
                getCourseAnchor()?.actionMgr?.dispatcher(
                    CourseAction.VIDEO_STEP_SET_IM_BTN_DISPLAY,
                    isImButtonShow
                )
            }

            override fun onGetIsTaskTipsConfig(): Boolean? {
                return getCurrentStepData()?.isTaskTipConfigured()
            }

            override fun onGetIsTipsOpening(): Boolean? {
                return getCurrentStepData()?.isTaskTipConfigured()?.run {
                    aiTaskTipHelper.getIsOpening()
                }
            }

            override fun onSetTipsOpenStatus(isOpening: Boolean?, isLoading: Boolean?) {
                if (isTaskDialogShow()) return

                val stepData = getCurrentStepData()
                if (stepData?.isTaskTipConfigured() == true) {
                    aiTaskTipHelper.setTipsOpenStatus(isOpening == true, isLoading == true)
                }
            }

            override fun onShowCloseExamModelBtn(show: Boolean?) {
                postMsg("CLICK_CLOSE_HINT_MODAL", "", null)
                ToastUtil.showDefaultShortToast(
                    MainApplication.get().applicationContext,
                    "提示卡片已关闭"
                )
            }

            override fun onProcessIsCourseDetailsFlag(
                complete: Boolean,
                status: CSEventReportCompleteBean,
                payload: String?,
            ) {
                if (complete) {
                    loadUrl()
                } else {
                    eventReportComplete(status, payload)
                }
            }

        }
    }

    private val appJsImp by lazy {
        object : GeneralJS.CallBack {
            /**
             * 收集启动语言识别和关闭语言识别的回调
             */
            override fun onGetVoiceStatus(callback: CompletionHandler<Any>?, status: Boolean?) {
                callbackHandler = callback

                if (status == true) {
                    startDialog { success ->
                        if (!success) stopDialog()
                    }
                } else {
                    stopDialog()
                }
            }

        }
    }

    /**
     * The IM callbacks in this class forward to imDelegate, except for unread-count changes.
     */
    override fun onImAutoSaveWork() {
        imDelegate.onImAutoSaveWork()
    }

    /**
     * Only real changes are handled. The new count is dispatched and exposure reported, then the
     * new-message sound may play.
     */
    override fun onUnreadCountChange(uncount: Int, changed: Boolean) {
        if (changed) {
            getCourseAnchor()?.actionMgr?.dispatcher(
                CourseAction.VIDEO_STEP_CHANGE_IM_UN_READ_MSG_COUNT, uncount
            )
            reportImExposure()
            // The sound plays only when the IM view is not visible and this step is both in front
            // and showing.
            if (!isImDialogShow() && isStepShowInFront() && stepShowing) {
                // A sound already playing is not restarted.
                if (requireAudioPlayer().isPlaying() != true) {
                    requireAudioPlayer().startPlay(
                        R.raw.tip_new_message
                    )
                }
            }
        }
    }

    private val imDelegate = IMDataAwareStepHelper()

    /**
     * Returns true; this fragment wires its own next and back controls in initClickListener.
     */
    override fun handNextBtnSelf(): Boolean {
        return true
    }

    override fun handPreBtnSelf(): Boolean {
        return true
    }

    override fun isNeedQuitBtn(): Boolean {
        return false
    }

    /**
     * Returns false; retries happen through loadUrl from the error view and through reload.
     */
    override fun isReloadEnable(): Boolean {
        return false
    }

    override fun onInFront() {
        imDelegate.onInFront()
    }

    override fun onInBack() {
        imDelegate.onInBack()
    }

    override fun onTeacherStatusChange(status: OnlineStatus) {
        imDelegate.onTeacherStatusChange(status)
    }

    override fun showImCatView(
        params: ImCatViewConfig?,
        addParent: Boolean,
        joinRoomCallback: (() -> Unit)?,
    ) {
        imDelegate.showImCatView(params, addParent, joinRoomCallback)
    }

    /**
     * Creates the player on first use and keeps it for later calls.
     */
    private fun requireAudioPlayer(): AudioPlayer {
        return if (audioPlayer != null) {
            audioPlayer!!
        } else {
            audioPlayer = AudioPlayer()
            audioPlayer!!
        }
    }

    /**
     * Searches every descendant of the course anchor for a CvIMView and checks whether it is
     * VISIBLE. Returns false when the anchor is missing, is not a CourseLink, or holds no
     * CvIMView.
     */
    internal fun isImDialogShow(): Boolean {
        return this.getCourseAnchor()?.let {
            (it as? CourseLink)?.run {
                descendants.firstOrNull { child ->
                    (child is CvIMView)
                }?.visibility == View.VISIBLE
            }
        } ?: false
    }

    /**
     * True only when the course's IM settings exist and imEnabled is true.
     */
    internal fun isImEnable(): Boolean {
        return parser?.dynamicCourse?.im?.imEnabled == true
    }

    internal fun isTaskTipsConfigured(): Boolean {
        return getCurrentStepData()?.isTaskTipConfigured() == true
    }

    /**
     * One helper serves the whole fragment. It is destroyed on reload, next step, step hide and
     * onDestroy, and started again in onStepShowInFront and onPageFinished.
     */
    internal val aiTaskTipHelper by lazy {
        AITaskTipHelper()
    }

    /**
     * Touches are passed on to the task tip helper after the base handling.
     */
    override fun handActTouchEvent(ev: MotionEvent?) {
        super.handActTouchEvent(ev)
        aiTaskTipHelper.handActTouchEvent(ev)
    }

    /**
     * The page is told to open its hint modal first, and then the helper handles the click.
     */
    internal fun handleClickTips() {
        postMsg("CLICK_OPEN_HINT_MODAL", "", null)
        aiTaskTipHelper.handleClickTipsBtn()
    }

    private val iAITaskTip by lazy {
        object : ITaskTip {
            override fun onTask(inClick: Boolean?) {
                when {
                    isTaskDialogShow() -> super.onTask(inClick)
                    inClick == true -> handleClickTips()
                    else -> postMsg(TaskTipConstants.ON_TAKE_TIPS_JS_CALLBACK, "", null)
                }
            }
        }
    }

    /**
     * Maps the flag to a CLICK_OPEN_IM_MODAL or CLICK_CLOSE_IM_MODAL message for the page.
     */
    fun isShowImView(msgImShow: Boolean) {

        if (msgImShow) {
            postMsg("CLICK_OPEN_IM_MODAL", "", null)
        } else {
            postMsg("CLICK_CLOSE_IM_MODAL", "", null)
        }

    }

    /**
     * 检测提示弹窗或者通用tip气泡是否在前台
     */
    internal fun isTaskDialogShow(): Boolean {
        // Only the direct children of the window's decor view are checked, so a popup nested
        // deeper would not be found.
        return this@CSAiFragment.activity?.window?.decorView
            ?.let { it as? ViewGroup }
            ?.children?.firstOrNull { it is TaskPopup || it is TaskTipsPopup } != null
    }

}
