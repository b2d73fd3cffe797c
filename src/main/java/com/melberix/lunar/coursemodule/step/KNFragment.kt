/*
 * Hosts a web-based KN work editor in a fragment and exposes it to callers through the KNSdk
 * interface. Callers first set the work id or URLs, the callbacks and the left-bar flags; initData
 * then registers CMToolsHelper as a lifecycle observer, initialises it with the fragment's webView
 * and a ToolsCallback, shows a loading cover and loads the work. The ToolsCallback sends load
 * success, failure, session events and orientation requests back into the fragment, its listener
 * and the load-result callback. The left bar and the first-time guide are set up after loading,
 * and save, redo, feedback and activity results go to CMToolsHelper.
 */
package com.melberix.lunar.coursemodule.step

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import com.melberix.cmlog.CMLog
import com.melberix.creativestore.dsbridge.DWebView
import com.melberix.lunar.coursemodule.feedback.FeedbackHelper
import com.melberix.lunar.coursemodule.utils.ButtonCallback
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.coursemodule.utils.CMToolsWorkType
import com.melberix.lunar.coursemodule.utils.DefaultButtonCallback
import com.melberix.lunar.coursemodule.utils.KnGuideHelper
import com.melberix.lunar.coursemodule.utils.ToolsCallback
import com.melberix.lunar.fragment.BaseFragment2
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.manager.AudioPlayerManager
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import kotlinx.android.synthetic.main.fragment_kn_sdk.*
import okhttp3.internal.toLongOrDefault

class KNFragment : BaseFragment2(), KNSdk {

    /**
     * A work id only counts if it parses to a number above zero; otherwise the two URLs below are
     * used to load.
     */
    private var workId: String? = null
    private var workUrl: String? = null
    private var courseUrl: String? = null

    /**
     * These default flags match the defaults of KNSdk.knLeftBarStatus, and they are read only when
     * the left bar is built.
     */
    private var hasExit: Boolean = true
    private var hasReturn: Boolean = false
    private var hasComplete: Boolean = false
    private var hasViewBack: Boolean = false
    private var hasTips: Boolean = false
    /**
     * Set by knLeftBarStatus so that loadSuccess builds the left bar if the flags arrive before
     * loading finishes.
     */
    private var needInitLeftBar = false

    /**
     * Passed to CMToolsHelper only once, when the helper is initialised, so it must be set through
     * knButtonCallback before initData runs.
     */
    private var buttonCallback: ButtonCallback? = null
    private var retryCallback: (() -> Unit)? = null
    /**
     * Receives 1 when the tool loads and 2 when it fails.
     */
    private var mLoadResultCallback: ((Int) -> Unit)? = null
    private var beforeLoadCallback: (() -> Unit)? = null

    var isShowInFront: Boolean = true

    private var toolsSdkListener: ToolsSdkListener? = null

    private var knGuidesListener: KnGuidesListener? = null
    /**
     * Blocks repeated guide requests while true; this class sets it but never clears it.
     */
    var isShowGuideView: Boolean = false
    /** 本页引导是否要展示；不展示时（步骤自带工具引导）直接按引导已全部完成处理 */
    private var needShowGuide = true

    fun setNeedShowGuide(needShowGuide: Boolean) {
        this.needShowGuide = needShowGuide
    }

    companion object

    fun setBeforeLoadCallback(beforeLoadCallback: (() -> Unit)?) {
        this.beforeLoadCallback = beforeLoadCallback
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_kn_sdk
    }

    override fun initData() {
        // 注册生命周期
        lifecycle.addObserver(CMToolsHelper)
        // 加载CM工具包
        context?.also { loadCMTools(it) }
    }

    /**
     * A reload skips helper initialisation and reuses the existing ToolsCallback, but it still
     * shows the loading cover and loads the work again.
     */
    fun loadCMTools(context: Context, isReload: Boolean = false) {
        if (!isReload) {
            DWebView.setWebContentsDebuggingEnabled(false)
            CMToolsHelper.init(
                context,
                webView,
                CMToolsWorkType.TANYUE_KN,
                object : ToolsCallback {
                    override fun loadSuccess() {
                        hideLoading()
                        // Builds the bar here only if knLeftBarStatus was called before loading
                        // finished; later calls build it directly.
                        if (needInitLeftBar) initLeftBarView(hasReturn)
                        toolsSdkListener?.onToolLoadFinish(webView)
                        mLoadResultCallback?.invoke(1)
                    }

                    override fun loadFail(errorCode: Int, errorMsg: String) {
                        showError(errorCode)
                        toolsSdkListener?.onToolLoadFailed()
                        mLoadResultCallback?.invoke(2)
                    }

                    override fun sessionEvent(event: ToolsEvent) {
                        toolsSdkListener?.onSessionEvent(event)
                    }

                    override fun changeOrientation(isLandscape: Boolean) {
                        changeActivityOrientation(isLandscape)
                    }
                }).setButtonCallback(buttonCallback)
        }
        // Runs on every load, so a retry shows the cover again and re-registers the Back and Retry
        // handlers.
        initLoading()
        beforeLoadCallback?.invoke()
        // For example, "123" loads by id, while "0", "abc" or null falls back to workUrl and
        // courseUrl.
        if (workId != null && workId!!.toLongOrDefault(0) > 0) {
            CMToolsHelper.loadWork(workId = workId)
        } else {
            CMToolsHelper.loadWork(workUrl = workUrl, courseUrl = courseUrl)
        }
    }


    fun hasWorkId(): Boolean {
        return CMToolsHelper.hasWorkId()
    }

    /*---------------- Loading --------------------*/

    private fun initLeftBarView(isRecordModel: Boolean) {
        // Only click type 0 is handled, and every other type is ignored here.
        CMToolsHelper.setLeftBar(
            showExit = hasExit,
            showReturn = hasReturn,
            showComplete = hasComplete,
            showViewBack = hasViewBack,
            showTips = hasTips
        ) { type, _ ->
            if (type == 0) {
                if (!isShowInFront) return@setLeftBar
                // initLeftBarView receives hasReturn as isRecordModel, so no guide is shown when
                // the return button is on.
                if (isRecordModel) return@setLeftBar
                if (isShowGuideView) return@setLeftBar
                // When this page's guide is turned off, the guide is treated as already finished
                // and the listener is told at once.
                if (!needShowGuide) return@setLeftBar onAllGuidesFinished()
                isShowGuideView = true
                val overlayView = fl_parent
                overlayView
                    .postDelayed({
                        // Checked again after the 700 ms delay, because the fragment may have been
                        // hidden in the meantime.
                        if (isShowGuideView && isVisible) {
                            KnGuideHelper.Builder(activity)
                                .apply {
                                    setOverlayView(overlayView)
                                    hasComplete(hasComplete)
                                    hasViewBack(hasViewBack)
                                    hasTaskTip(hasTips)
                                    onAllFinished { onAllGuidesFinished() }
                                    show()
                                }
                        }
                    }, 700)
            }
        }
    }

    /**
     * Back closes the whole activity, and Retry only calls the callback set through
     * knRetryCallback, which decides whether to call loadCMTools again.
     */
    private val loadFailedCallback = object : LoadingFullScreenPop.ButtonOnClickListener {
        override fun onBack() {
            activity?.finish()
        }

        override fun onRetry() {
            retryCallback?.invoke()
        }
    }

    private fun initLoading() {
        CMToolsHelper.getToolController()?.setStateButtonsListener(loadFailedCallback)
        CMToolsHelper.getToolController()?.showStateCover()
    }

    private fun showError(errorCode: Int) {
        // Records whether the controller is missing, because without it the error state below
        // cannot be shown.
        CMLog.createCustomLog()
            .addIndex("controllerIsNull", "${CMToolsHelper.getToolController() == null}")
            .addIndex("errorCode", "$errorCode")
            .commitLog("KNFragment")
        CMToolsHelper.getToolController()?.showStateError(errorCode)
    }

    private fun hideLoading() {
        CMToolsHelper.getToolController()?.dismissStateView()
    }

    override fun onStop() {
        // Resets the state of all audio items in the shared player whenever the fragment leaves
        // the screen.
        AudioPlayerManager.getPlayer().resetAllAudioBeanState()
        super.onStop()
    }

    fun changeActivityOrientation(isLandscape: Boolean) {
        activity?.requestedOrientation =
            if (isLandscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /*---------------- KN --------------------*/
    override fun knToolsSave(assetUrl: String?, callback: ((SaveResult?) -> Unit)?) {
        // The result may be null, and a null callback makes the save fire-and-forget.
        CMToolsHelper.saveWork(assetUrl) { result: SaveResult? ->
            callback?.invoke(result)
        }
    }

    /**
     * 反馈
     */
    fun doFeedback(workName: String, isFromCourse: Boolean) {
        // Feedback needs a work id. A work with no id is saved first using workName, then the id
        // is checked again, and a toast is shown if saving did not produce one.
        if (!hasWorkId()) {
            knToolsSave(workName) {
                if (!hasWorkId())
                    "作品保存失败，请重试".toastError()
                else
                    FeedbackHelper.showFeedbackWeb(
                        context,
                        CMToolsHelper.getWorkId(),
                        "KN",
                        isFromCourse,
                        webView?.dWebView?.settings?.userAgentString ?: ""
                    )
            }
        } else {
            //是否从课程打开
            FeedbackHelper.showFeedbackWeb(
                context,
                CMToolsHelper.getWorkId(),
                "KN",
                isFromCourse,
                webView?.dWebView?.settings?.userAgentString ?: ""
            )
        }
    }

    override fun knRedo(assetUrl: String?, loadCallback: ((Boolean) -> Unit)) {
        // Reloads the work from assetUrl and passes the helper's success flag straight to the
        // caller.
        CMToolsHelper.reloadWork(assetUrl) { result ->
            loadCallback.invoke(result)
        }
    }

    override fun knButtonCallback(callback: DefaultButtonCallback) {
        buttonCallback = callback
    }

    fun knRetryCallback(callback: () -> Unit) {
        retryCallback = callback
    }

    override fun knUrl(workId: String?, workUrl: String?, courseUrl: String?) {
        this.workId = workId
        this.workUrl = workUrl
        this.courseUrl = courseUrl
    }

    override fun knLeftBarStatus(
        hasExit: Boolean,
        hasReturn: Boolean,
        hasComplete: Boolean,
        hasViewBack: Boolean,
        hasTips: Boolean
    ) {
        this.hasExit = hasExit
        this.hasReturn = hasReturn
        this.hasComplete = hasComplete
        this.hasViewBack = hasViewBack
        this.hasTips = hasTips
        this.needInitLeftBar = true
        // If the tool has already loaded, the bar is rebuilt now with the new flags; otherwise
        // loadSuccess builds it.
        if (CMToolsHelper.isLoadComplete()) initLeftBarView(hasReturn)
    }

    override fun knLoadResult(loadResultCallback: ((Int) -> Unit)?) {
        this.mLoadResultCallback = loadResultCallback
    }

    fun setToolsSdkListener(toolsSdkListener: ToolsSdkListener) {
        this.toolsSdkListener = toolsSdkListener
    }

    fun setGuidesListener(listener: KnGuidesListener) {
        this.knGuidesListener = listener
    }

    /**
     * 不同界面返回值时需要调用
     */
    override fun knOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host activity must forward its results here so the tool receives data returned from
        // other screens.
        CMToolsHelper.onActivityResult(requestCode, resultCode, data)
    }

    private fun onAllGuidesFinished() {
        knGuidesListener?.onAllGuidesFinished()
    }

    override fun onDestroyView(){
        super.onDestroyView()
        // After the view is gone, tool events and guide completion are no longer delivered to the
        // outside listeners.
        toolsSdkListener = null
        knGuidesListener = null
    }

    /**
     * Lets callers holding only a KNSdk reference get the fragment back in order to attach it.
     */
    override fun knFragment(): KNFragment {
        return this
    }
}

/**
 * (k4-steps: no file held this interface; it stands here beside its one implementer, KNFragment,
 * which comes into the build with the start's knot)
 * KN 作品实例的外部操作（保存、重做、按钮回调、左侧栏状态等），由 KNFragment 实现
 */
interface KNSdk {

    /**
     * The implementation forwards the save to CMToolsHelper, and the callback may receive null.
     */
    fun knToolsSave(assetUrl: String?, callback: ((SaveResult?) -> Unit)?)

    fun knRedo(assetUrl: String?, loadCallback: ((Boolean) -> Unit))

    fun knButtonCallback(callback: DefaultButtonCallback)

    fun knUrl(workId: String?, workUrl: String?, courseUrl: String?)

    /**
     * Named arguments given through this interface use these parameter names, not the ones in
     * KNFragment.
     */
    fun knLeftBarStatus(
        hasExit: Boolean = true,
        hasReturn: Boolean = false,
        showComplete: Boolean = false,
        showViewBack: Boolean = false,
        showTips: Boolean = false
    )

    /**
     * The callback receives 1 on a successful load and 2 on a failed one.
     */
    fun knLoadResult(loadResultCallback: ((Int) -> Unit)?)

    fun knOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun knFragment(): KNFragment
}
