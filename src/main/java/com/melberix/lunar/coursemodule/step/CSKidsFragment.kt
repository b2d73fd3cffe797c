/*
 * Hosts one course step in which the learner builds a work in an embedded editor, and drives
 * loading, saving, submitting, sharing, redo and quitting of that work. initData works out the
 * work id, hands the editor its URLs and an event callback, then commits the editor fragment. Load
 * events toggle the white cover, loading and error views, and a finished load can start the guide
 * chain: guides, then the inactivity helper, then task tips, then the IM guide bubble. Saves go
 * through saveKids (kidsSave, then the view model); submits add a block check and a study-partner
 * upload before commitKidsWork, and next() leaves the step. IM entry, panel and unread badge share
 * hideCounter, which session events raise and lower.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.completeLinkCallback
import com.melberix.lunar.coursemodule.courseAnchor
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.ui.CvIMView
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.cmlog.CMLog
import com.melberix.interact_video.utils.NetworkUtils
import com.melberix.lunar.bean.StudyPartnerRecordReq
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.CSKidsController
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.data.KidsWorkIdCacheHelper
import com.melberix.lunar.coursemodule.im.IMCatGuideHelper
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStepHelper
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.coursemodule.utils.CourseGuider
import com.melberix.lunar.coursemodule.utils.KidsGuides
import com.melberix.lunar.coursemodule.utils.TaskTipHelper
import com.melberix.lunar.coursemodule.utils.isTaskTipConfigured
import com.melberix.lunar.coursemodule.utils.reportdata.StepKey
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.fragment.BaseFragment2
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.studypartner.bean.errorDescriptions
import com.melberix.lunar.studypartner.bean.filteredErrors
import com.melberix.lunar.studypartner.kidsstudypartner.KidsPluginMessageUtils
import com.melberix.lunar.studypartner.kidsstudypartner.KidsStudyPartnerOperation
import com.melberix.lunar.ui.KidsViewMode
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunar.view.BcmSubmitPopupView
import com.melberix.lunar.view.LoadView2
import androidx.fragment.app.Fragment
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.constant.ErrorLoadModel
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.view.ToolsWebView
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.melberix.toolssdk.view.pop.LoadingFullScreenView
import com.melberix.utils.util.CuScreenUtils
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_kids.*
import org.json.JSONException

/**
 * Kotlin interface delegation forwards KidsSDk, ICourseStep and IMDataAwareStep members to
 * instances created together with each fragment. Overrides below that call super<ICourseStep> run
 * that interface's body before their own work.
 */
internal class CSKidsFragment : BaseFragment2(),
    KidsSDk by KidsFragment(),
    ICourseStep by CourseStepHelper(),
    IMDataAwareStep by IMDataAwareStepHelper(),
    IMWorkMsgInterface {
    /**
     * Created only by requireAudioPlayer when a new-message sound plays; onDestroy stops it if
     * playing and releases it.
     */
    private var audioPlayer: AudioPlayer? = null
    /**
     * Set by saveKids when kidsSave produced a result but the view model save failed;
     * onReceiveWorkMessage sends it with an error type and then clears it.
     */
    internal var failWorkId: String? = null
    /**
     * Number of editor sessions (attention panels or a running work) currently open, as counted by
     * doSessionEvent; the IM panel or entry is visible only while this is zero.
     */
    private var hideCounter = 0
    /**
     * Set true on toolLoadDidFinish; handleGuides does nothing until then.
     */
    private var isSuccess: Boolean = false
    /**
     * Built on the first load failure and reused on later failures; it is detached and re-inserted
     * each time.
     */
    private var loadErrorView: LoadingFullScreenView? = null
    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null
    /**
     * Only handlePartnerResult writes these two fields, and only for the last step of a complete
     * link; uploadStudyPartnerData skips the upload while the flag is false and the result is
     * null.
     */
    private var partnerCheckFlag = false
    private var partnerCheckResult: List<String>? = null
    /**
     * Result of the latest clickSubmit or clickComplete save, including null on failure;
     * submitKids commits its workId.
     */
    private var saveResult: SaveResult? = null
    var shareUrl: String? = null
    /**
     * Reset to false at the start of every saveKids call, before the network save begins.
     */
    internal var shouldGoNext = false
    /**
     * Created in onStepShowInFront when task tips are configured and dropped in onStepHide, so
     * calls on it are skipped while the step is hidden.
     */
    private var taskTipManager: CourseTipManager? = null

    var viewmodel: KidsViewMode? = null
        private set

    internal val csController: CSKidsController by lazy { CSKidsController(this) }

    private var time = System.currentTimeMillis()

    private val mCommonService: CommonService by lazy { CommonServiceInitializer() }

    /**
     * Stays true until a last-step block check reports a parameter error.
     */
    private var partnerParameterCorrect = true

    private val MSG_DISSMISS_NEW_STATE = 1003

    /**
     * Runs on the main thread, so imEntryView can be touched here; returning true marks every
     * message handled, and only MSG_DISSMISS_NEW_STATE has an effect.
     */
    private val mHandler = Handler(Looper.getMainLooper()) {
        if (it.what == MSG_DISSMISS_NEW_STATE) {
            imEntryView.setAvatarType(false)
        }
        true
    }

    /**
     * Added to kidsRoot in initData with elevation 1000 so it sits above the editor. Each callback
     * dismisses the menu before acting, so the menu does not stay open over the popup, loading
     * view or share dialog that follows.
     */
    internal val topQuitMenu: BcmQuitTopPopupView by lazy {
        BcmQuitTopPopupView(
            requireContext(),
            false,
            false,
            isSupportEngineerCourse = isSupportEngineerCourse(),
            callback = object : BcmQuitTopPopupView.BcmQuitCallback {
                override fun bcmQuit(view: View) {
                    topQuitMenu.dismiss()
                    clickQuite()
                }

                override fun bcmQuitRedo(view: View) {
                    topQuitMenu.dismiss()
                    redoConfirmPopup.show()
                }

                override fun bcmQuitShare(view: View) {
                    topQuitMenu.dismiss()
                    clickShare()
                }

                override fun bcmQuitSubmit(view: View) {
                    topQuitMenu.dismiss()
                    clickSubmit()
                }
            }
        )
    }

    /**
     * Built lazily and together with redoConfirmView, which refers back to it: its right button
     * dismisses this popup and then calls kidsRedo. Back press and outside taps are disabled, so
     * the user must pick a button.
     */
    internal val redoConfirmPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(redoConfirmView)
    }

    private val redoConfirmView: CreateCustomDialogPopTwo by lazy {
        CreateCustomDialogPopTwo(requireContext()).apply {
            setTopImgResource(R.drawable.ic_top_cat_search)
            setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
            // The engineer-course variant of the reset text is used when isSupportEngineerCourse()
            // is true.
            contentStr(string(if (isSupportEngineerCourse()) R.string.bcm_reset_tips2 else R.string.bcm_reset_tips))
            leftBtnStr(string(R.string.cancel))
            rightBtnStr(context.getString(R.string.reset))
            setRightClickListener {
                redoConfirmPopup.dismiss()
                kidsRedo()
            }
        }
    }

    /**
     * One share view, reused by every clickShare popup.
     */
    val bcmShareView: BcmSharePopupView by lazy {
        BcmSharePopupView(requireContext(), BcmShareCallbackImpl(this))
    }

    /**
     * Cancel reports the step unlocked and advances without submitting. Confirm hides the cover
     * and submits, and advances only when the commit reports success. Close does nothing.
     */
    val coverPopupViewCallback = object : BcmSubmitPopupView.BcmSubmitCallback {
        override fun bcmSubmitCancel(v: View) {
            reportStepUnlock(this@CSKidsFragment)
            next()
        }

        override fun bcmSubmitConfirm(v: View) {
            csController.dismissCover()
            submitKids { success -> if (success) next() }
        }

        override fun bcmSubmitClose(v: View) {

        }
    }

    /**
     * Same flow as coverPopupViewCallback, except that confirm dismisses the submit popup instead
     * of the cover.
     */
    val submitPopupViewCallback = object : BcmSubmitPopupView.BcmSubmitCallback {
        override fun bcmSubmitCancel(v: View) {
            reportStepUnlock(this@CSKidsFragment)
            next()
        }

        override fun bcmSubmitConfirm(v: View) {
            csController.dismissSubmit()
            submitKids { success -> if (success) next() }
        }

        override fun bcmSubmitClose(v: View) {

        }
    }

    /**
     * Reports the tips icon's on-screen rectangle from getGlobalVisibleRect; if ivTips is null, an
     * empty Rect is returned. The inactivity helper restarts when the last tip finishes unlocking
     * or a task is dismissed.
     */
    private val taskTipHelper = object : TaskTipHelper(this) {
        override fun getTaskTipViewRect(result: (Rect?) -> Unit) {
            val rect = Rect()
            ivTips?.getGlobalVisibleRect(rect)
            result(rect)
        }

        override fun lastUnlockedTipCompleteUnlocking() {
            initLongTimeNoTouchHelper()
        }

        override fun onTaskDismiss(taskId: Long) {
            super.onTaskDismiss(taskId)
            initLongTimeNoTouchHelper()
        }
    }

    /**
     * Lazy so it is created only when a block check first runs; every check result goes to
     * handlePartnerResult.
     */
    private val studyPartnerOperation by lazy {
        object : KidsStudyPartnerOperation(this) {
            override fun onCheckResult(hasParamError: Boolean, errors: List<BlockErrorItem>?) {
                handlePartnerResult(hasParamError, errors)
            }
        }
    }

    /**
     * saveKids invokes its callback on every path, including no network and failed saves, so
     * finishLink runs whether or not the save succeeded.
     */
    fun clickQuite() {
        saveKids(callBack = { finishLink() })
    }

    /**
     * Order: network check, then uploadStudyPartnerData, then commit of saveResult's workId. If
     * saveResult is null, commit only hides the loading view and callBack is not invoked.
     */
    private fun submitKids(callBack: ((Boolean) -> Unit)?) {
        fun commit() {
            showLoading()
            saveResult?.let { result ->
                viewmodel?.commitKidsWork(
                    result.workId.toString(),
                    parser?.courseItem?.termId.toString(),
                    parser?.courseItem?.courseId.toString(),
                    parser?.staticLink?.id.toString(),
                    currentStepData?.id ?: ""
                ) { success ->
                    hideLoading()
                    callBack?.invoke(success)
                }
            } ?: hideLoading()
        }

        // Without a network, the step reports failure at once and skips both the upload and the
        // commit.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            toastError(R.string.net_error)
            callBack?.invoke(false)
            return
        }
        uploadStudyPartnerData { commit() }
    }

    /**
     * Creates the error view only when a context is available. It detaches the view from any
     * previous parent, because addView throws for a child that already has a parent, and then
     * shows the model for code.
     */
    private fun showLoadError(code: Int) {
        if (loadErrorView == null) {
            val ctx = context
            loadErrorView = if (ctx != null) {
                val errorView = LoadingFullScreenView(ctx)
                errorView.setButtonsOnClickListener(object : LoadingFullScreenPop.ButtonOnClickListener {
                    // Retry brings back the white cover and loading view, then reloads the tools;
                    // the cast expects kidsFragment() to return a KidsFragment.
                    override fun onRetry() {
                        v_white_bg.visibility = View.VISIBLE
                        showLoading()
                        (kidsFragment() as KidsFragment).loadCMTools(ctx)
                    }

                    override fun onBack() {
                        activity?.finish()
                    }
                })
                errorView
            } else {
                null
            }
        }
        loadErrorView?.let { errorView ->
            (errorView.parent as? ViewGroup)?.removeView(errorView)
        }
        // the error view is inserted at the position of the white background
        var whiteBgIndex = -1
        // The error view is added at v_white_bg's index, so views after it in kidsRoot, such as
        // the quit menu, still draw above it. If the background is not found, the index stays -1
        // and addView appends the view at the end.
        kidsRoot.children.forEachIndexed { index, child ->
            if (child == v_white_bg) {
                whiteBgIndex = index
            }
        }
        loadErrorView?.let {
            kidsRoot?.addView(
                it,
                whiteBgIndex,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        // Code 31613 gets a fixed model built here with false as its last argument; every other
        // code is mapped by CMTStatus.getLoadErrorStr.
        val model = if (code == 31613) {
            ErrorLoadModel(code, "登录态失效，请退出后重新打开编辑器", false)
        } else {
            CMTStatus.getLoadErrorStr(code)
        }
        loadErrorView?.showError(model)
    }

    /**
     * Order: view model, quit menu overlay, work id, kidsUrl, event callback. Only then are the
     * white cover and loading view shown and the editor fragment committed into contentFrame, so
     * the callback is already set when the fragment starts.
     */
    override fun initData() {
        CMToolsHelper.setFromCourse(true)
        viewmodel = ViewModelProvider(this)[KidsViewMode::class.java]
        topQuitMenu.elevation = 1000f
        kidsRoot?.addView(
            topQuitMenu,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // A non-empty cloud work id wins and is parsed with toLong, which throws on non-numeric
        // text; otherwise workDetail's id is used, or 0. For example, cloud id null and workDetail
        // id 42 gives 42. If both are absent, the cache is looked up by materialId, or by 0 when
        // that is missing.
        val cloudWorkId = parser?.dynamicLink?.cloudWorkDetail?.workId
        var workId = if (TextUtils.isEmpty(cloudWorkId)) {
            parser?.dynamicLink?.workDetail?.workId ?: 0L
        } else {
            parser?.dynamicLink?.cloudWorkDetail?.workId?.toLong() ?: 0L
        }
        if (workId == 0L) {
            workId = KidsWorkIdCacheHelper.getCacheWordId(
                currentStepData?.kidsDetail?.kidsContent?.materialId?.toInt() ?: 0
            )
        }
        kidsUrl(
            currentStepData?.kidsDetail?.kidsContent?.kidsFileUrl,
            currentStepData?.kidsDetail?.kidsContent?.materialsUrl,
            workId.toString(),
            currentStepData?.kidsDetail?.kidsContent?.materialName
        )
        // Each event is handled on the UI thread; types other than the four below are ignored.
        kidsCallBack { eventInfo ->
            activity?.runOnUiThread {
                when (eventInfo.type) {
                    "toolLoadDidFinish" -> {
                        setSuccess(true)
                        activity?.runOnUiThread {
                            v_white_bg?.visibility = View.GONE
                        }
                        hideLoadError()
                        hideLoading()
                        loadResourceSuccess()
                        Log.e("fq", "toolLoadDidFinish: ")
                        if (isStudyPartnerConfigured()) {
                            initPlugin(toolsWebView)
                        }
                        if (isStepShowInFront() && ivTips.visibility == View.VISIBLE) {
                            handleGuides()
                        }
                    }
                    "toolLoadDidFail" -> {
                        activity?.runOnUiThread {
                            v_white_bg?.visibility = View.GONE
                        }
                        (eventInfo.data as? Int)?.let { showLoadError(it) }
                        hideLoading()
                    }
                    "SAVE" -> {
                        // Editor-requested save without a loading view; isShowToast keeps its
                        // default, so a failed save still shows the network toast.
                        saveKids(false, callBack = {})
                    }
                    "sessionEvent" -> {
                        Log.e("NemoBlankTime", "sessionEvent: " + eventInfo.data)
                        // Only ToolsEvent payloads reach the hide counter; other payloads are just
                        // logged.
                        if (eventInfo.data is ToolsEvent) {
                            doSessionEvent(eventInfo.data)
                        }
                    }
                }
            }
        }
        // The cover and loading view stay up until toolLoadDidFinish or toolLoadDidFail hides
        // them.
        v_white_bg.visibility = View.VISIBLE
        showLoading()
        childFragmentManager.beginTransaction()
            .replace(R.id.contentFrame, kidsFragment())
            .commit()
    }

    /**
     * completeLinkCallback is stored and also invoked once immediately. The video button shows
     * only when this is not the first step and isFromHomework is explicitly false; null hides it.
     * Steps without task tips skip the guides and go straight to onAllGuidesComplete.
     */
    override fun onStepShowInFront() {
        super<ICourseStep>.onStepShowInFront()
        completeLinkCallback = {
            checkCompleteLink(this)
            setStepHasReport(false)
        }
        completeLinkCallback?.invoke()
        ivVideo?.visibility =
            if (!isFirstStep() && parser?.courseDetailLink?.isFromHomework == false) View.VISIBLE else View.GONE
        handelIm()
        if (isTaskTipsConfigured()) {
            taskTipManager = createTipManager()
            ivTips?.visible()
            handleGuides()
        } else {
            ivTips?.gone()
            onAllGuidesComplete()
        }
    }

    /**
     * callBack receives the SaveResult only when both kidsSave and the view model save succeed,
     * and null otherwise. hideLoading runs right after saveKidsWork is called, not inside its
     * callback.
     */
    private fun saveKids(
        isShowLoading: Boolean = true,
        isShowToast: Boolean = true,
        callBack: ((SaveResult?) -> Unit)? = null
    ) {
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            toastError(R.string.net_error)
            callBack?.invoke(null)
            return
        }
        shouldGoNext = false
        if (isShowLoading) {
            showLoading(R.string.main_saving)
        }
        kidsSave { result ->
            if (result != null) {
                viewmodel?.saveKidsWork(
                    result.workId.toString(),
                    parser?.courseItem?.termId.toString(),
                    parser?.courseItem?.courseId.toString(),
                    parser?.staticLink?.id.toString(),
                    currentStepData?.id ?: ""
                ) { success ->
                    if (success) {
                        callBack?.invoke(result)
                    } else {
                        // Keeps the id of the work that was saved locally but failed to upload,
                        // for onReceiveWorkMessage.
                        failWorkId = result.workId.toString()
                        if (isShowToast) {
                            toastError(R.string.net_error)
                        }
                        callBack?.invoke(null)
                    }
                }
            } else {
                callBack?.invoke(null)
            }
            if (isShowLoading) {
                hideLoading()
            }
        }
    }

    /**
     * Uses a different connectivity check from saveKids and saves only through kidsSave, not the
     * view model. When kidsSave returns null, the loading view is hidden and no popup opens.
     */
    fun clickShare() {
        if (!NetworkHelper.isConnect(requireContext())) {
            ToastUtil.showNetErrorToast(requireContext())
            return
        }
        showLoading()
        kidsSave { result ->
            if (result != null) {
                XPopup.Builder(requireContext())
                    .hasStatusBar(false)
                    .hasNavigationBar(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupWidth(ScreenUtils.getScreenHeight())
                    .popupHeight(ScreenUtils.getScreenWidth())
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .setPopupCallback(ShareSaveCallback(result, this))
                    .asCustom(bcmShareView)
                    .show()
            }
            hideLoading()
        }
    }

    /**
     * Posted to the UI thread, so it can be called from the io thread used by
     * uploadStudyPartnerData. Nothing happens when the fragment has no activity.
     */
    fun showLoading(textRes: Int? = null) {
        activity?.runOnUiThread {
            // The loading accessor calls requireView, which throws if the fragment has no view
            // when this runnable runs.
            loading?.setText(cn.melberix.cv.imview.R.id.ftv_tip, textRes ?: R.string.cs_loading)
            loading?.showLoading()
        }
    }

    fun hideLoading() {
        activity?.runOnUiThread {
            loading?.hide()
        }
    }

    fun setSuccess(isSuccess: Boolean) {
        this.isSuccess = isSuccess
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ivExpand.setOnClickListener {
            topQuitMenu.show()
        }
        // The callback ignores the save result, so lookBack runs after the save attempt whether it
        // succeeded or not.
        ivVideo?.setOnClickListener {
            saveKids(true) { lookBack() }
        }
        ivTips.setOnClickListener {
            taskTipManager?.onClickTipsView()
        }
        // The submit icon leads to clickComplete and the cover popup; the menu's submit entry
        // leads to clickSubmit and the submit popup.
        csController.bindHelpAndDoneViews(null, ivSubmit) { clickComplete() }
    }

    /**
     * The previous helper is paused before it is replaced, so only one inactivity timer runs. The
     * helper takes the link-finished state and the task-popup decision as they are at creation
     * time.
     */
    private fun initLongTimeNoTouchHelper() {
        longTimeNoTouchHelper?.pause()
        val helper = LongTimeNoTouchHelper(
            ivSubmit,
            this,
            reportParams,
            courseAnchor?.isLinkFinished ?: false,
            currentStepData,
            parser?.courseDetailLink,
            taskTipHelper.shouldShowTaskPopup()
        )
        helper.init()
        helper.start()
        longTimeNoTouchHelper = helper
    }

    /**
     * Saves with the loading view but without the failure toast. The lambda passed to
     * validateBlocks ignores the check's boolean, so the submit popup opens once the check
     * returns.
     */
    internal fun clickSubmit() {
        saveKids(true, false) { result ->
            saveResult = result
            if (result != null) {
                validateBlocks("提交作业") { csController.showSubmit() }
            }
        }
    }

    /**
     * Same as clickSubmit, but a successful save leads to the cover popup.
     */
    private fun clickComplete() {
        saveKids(true, false) { result ->
            saveResult = result
            if (result != null) {
                validateBlocks("完成创作步骤") { csController.showCover() }
            }
        }
    }

    /**
     * After goNextStep, the inactivity timer and its popup are stopped and the tip manager is told
     * the step is hidden.
     */
    internal fun next() {
        goNextStep("Kids")
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper?.dismiss()
        taskTipManager?.onStepHide()
    }

    /**
     * Does nothing before the editor has loaded. The single guide points at the tips icon, and its
     * completion calls onAllGuidesComplete.
     */
    private fun handleGuides() {
        if (!isSuccess) {
            return
        }
        val guider = CourseGuider(activity, kidsRoot) { onAllGuidesComplete() }
        guider.addGuide(KidsGuides.TaskTipGuide(ivTips))
        guider.startGuide()
    }

    /**
     * Both helpers are paused and dropped, so touch and lifecycle calls on them are skipped until
     * the step shows again.
     */
    override fun onStepHide() {
        super<ICourseStep>.onStepHide()
        taskTipManager?.onStepHide()
        taskTipManager = null
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper = null
    }

    /**
     * Editor results are forwarded to kidsOnActivityResult; the base onActivityResult is not
     * called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        kidsOnActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Inside runCatching, a throw at any step silently skips the steps after it. Pending
        // avatar-reset messages are removed first, so the handler cannot touch imEntryView later.
        runCatching {
            mHandler.removeCallbacksAndMessages(null)
            redoConfirmPopup.destroy()
            taskTipManager?.onDestroy()
            kidsOnDestroy()
            if (audioPlayer?.isPlaying() == true) {
                audioPlayer?.stop()
            }
            audioPlayer?.release()
        }
    }

    override fun onResume() {
        super.onResume()
        // The timer restarts only when the fragment is not hidden; onHiddenChanged covers the
        // hidden case.
        if (!isHidden) {
            longTimeNoTouchHelper?.start()
        }
        taskTipManager?.onResume()
    }

    override fun onPause() {
        super.onPause()
        longTimeNoTouchHelper?.pause()
        taskTipManager?.onPause()
    }

    /**
     * On each ACTION_DOWN the inactivity popup is dismissed. While the link is explicitly
     * unfinished (false, not null), the timer restarts and the tip manager hears of the
     * interaction.
     */
    override fun handActTouchEvent(event: MotionEvent?) {
        super<ICourseStep>.handActTouchEvent(event)
        if (event?.action == MotionEvent.ACTION_DOWN) {
            if (longTimeNoTouchHelper?.isShow() == true) {
                longTimeNoTouchHelper?.dismiss()
            }
            if (courseAnchor?.isLinkFinished == false) {
                longTimeNoTouchHelper?.start()
                taskTipManager?.onUserInteract()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            longTimeNoTouchHelper?.pause()
        } else {
            longTimeNoTouchHelper?.start()
        }
    }

    /**
     * Stops the error view's animation before detaching it.
     */
    private fun hideLoadError() {
        loadErrorView?.stopAnim()
        kidsRoot?.removeView(loadErrorView)
    }

    private fun isTaskTipsConfigured(): Boolean {
        // False when there is no step data.
        return currentStepData?.isTaskTipConfigured() ?: false
    }

    private fun createTipManager(): CourseTipManager {
        val taskV2 = currentStepData?.kidsDetail?.taskV2
        val tipsV2List = currentStepData?.kidsDetail?.tipsV2List
        // Both task and tips lists are JSON strings in the step data, parsed with GsonUtil.
        return CourseTipManager(context, taskTipHelper, GsonUtil.parseGson(taskV2), GsonUtil.parseGson(tipsV2List))
    }

    /**
     * Reached from the guides, or directly when no task tips are configured. The IM guide bubble
     * waits for the tip manager's ready callback when tips exist.
     */
    internal fun onAllGuidesComplete() {
        initLongTimeNoTouchHelper()
        if (isTaskTipsConfigured()) {
            taskTipManager?.onTaskTipReady { showImCatGuide() }
        } else {
            showImCatGuide()
        }
    }

    private fun showImCatGuide(callback: (() -> Unit)? = null) {
        // The bubble is shown only when IM is explicitly enabled for the course.
        if (!isImEnable()) {
            return
        }
        IMCatGuideHelper.showIMGuideBubble(
            context,
            parser?.courseItem?.courseId,
            imEntryView,
            false,
            true,
            callback
        )
    }

    /**
     * When a reused step gets new data, the plugin is initialised again on the current web view if
     * the study partner is configured.
     */
    override fun onCurrentDataChangedWhenReuse() {
        super<ICourseStep>.onCurrentDataChangedWhenReuse()
        if (isStudyPartnerConfigured()) {
            toolsWebView?.let { initPlugin(it) }
        }
    }

    private fun initPlugin(view: ToolsWebView) {
        val toolUrl = parser?.staticCourse?.toolUrl ?: ""
        // Both callbacks passed to initPlugin are empty lambdas.
        KidsPluginMessageUtils.initPlugin(view, toolUrl, {}, {})
    }

    /**
     * True only when step details exist and ruleList, ruleUrl and toolUrl are all non-empty.
     */
    private fun isStudyPartnerConfigured(): Boolean {
        val kidsDetail = currentStepData?.kidsDetail ?: return false
        val isFromHomework = parser?.courseDetailLink?.isFromHomework
        val toolUrl = parser?.staticCourse?.toolUrl
        val ruleUrl = currentStepData?.kidsDetail?.ruleUrl
        return !kidsDetail.ruleList.isNullOrEmpty() && !ruleUrl.isNullOrEmpty() && !toolUrl.isNullOrEmpty()
    }

    /**
     * Unconfigured steps pass at once without a loading view. Otherwise the check runs with a
     * loading view and reports true when the returned list is null or empty.
     */
    private fun validateBlocks(scene: String, callback: (Boolean) -> Unit) {
        if (!isStudyPartnerConfigured()) {
            callback(true)
            return
        }
        showLoading()
        studyPartnerOperation.checkBlock(scene) { list: List<BlockErrorItem>? ->
            hideLoading()
            callback(list.isNullOrEmpty())
        }
    }

    /**
     * Records results only for the last step of a complete link. A null list clears the flag, and
     * otherwise the flag is true exactly when filteredErrors() of the list is empty. The parameter
     * flag and the error descriptions are then stored for uploadStudyPartnerData.
     */
    internal fun handlePartnerResult(hasParamError: Boolean, list: List<BlockErrorItem>?) {
        if (list == null) {
            if (getStepKey() != null && currentStepData?.kidsDetail?.isLast == true) {
                partnerCheckFlag = false
            }
        } else if (getStepKey() != null && currentStepData?.kidsDetail?.isLast == true) {
            partnerCheckFlag = list.filteredErrors().isEmpty()
        }
        if (getStepKey() != null && currentStepData?.kidsDetail?.isLast == true) {
            partnerParameterCorrect = !hasParamError
            partnerCheckResult = list.errorDescriptions(hasParamError)
        }
    }

    /**
     * Returns a key only when both staticLink and courseItem exist and the link is complete;
     * otherwise null.
     */
    private fun getStepKey(): StepKey? {
        val staticLink = parser?.staticLink
        val courseItem = parser?.courseItem
        val isComplete = staticLink != null && staticLink.isComplete
        if (staticLink != null && courseItem != null && isComplete) {
            return StepKey(courseItem.termId, courseItem.courseId, staticLink.id, currentStepData?.id)
        }
        return null
    }

    /**
     * Non-last steps, and last steps with no recorded check, continue at once. Otherwise the
     * record is uploaded on the io scheduler, and callback runs after either success or error, so
     * a failed upload never blocks the commit. callback runs on an io thread.
     */
    private fun uploadStudyPartnerData(callback: () -> Unit) {
        if (currentStepData?.kidsDetail?.isLast != true) {
            callback()
            return
        }
        val termId = parser?.courseItem?.termId
        val courseId = parser?.courseItem?.courseId
        val linkId = parser?.staticLink?.id
        val stepId = currentStepData?.id
        if (!partnerCheckFlag && partnerCheckResult == null) {
            callback()
        } else {
            val req = StudyPartnerRecordReq(
                courseId,
                partnerCheckFlag,
                partnerCheckResult,
                partnerParameterCorrect,
                linkId,
                stepId,
                termId
            )
            mCommonService.uploadStudyPartnerData(req)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        callback()
                    }

                    override fun onComplete() {
                        callback()
                    }
                })
        }
    }

    private fun isImEnable(): Boolean {
        // Only an explicit true counts; a null IM config disables IM.
        return parser?.dynamicCourse?.im?.imEnabled == true
    }

    /**
     * Opens the IM panel 265dp wide against the parent's end edge with 12dp/10dp margins. When the
     * panel is dismissed, the entry comes back with the current unread count. If an editor session
     * is open when the panel opens, it is hidden again at once.
     */
    private fun handelIm() {
        if (context == null) {
            return
        }
        if (isImEnable() && !CvIMManager.isShowIMView()) {
            imEntryView.showUi(CvIMManager.unreadMsgCount)
            imEntryView.setOnClickListener {
                imEntryView.hideUi()
                imEntryView.setAvatarType(false)
                val width = dimen(cn.melberix.cv.imview.R.dimen.dp_265)
                val imLayoutParams = ConstraintLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
                val horizontalMargin = CuScreenUtils.dp2px(12f)
                val verticalMargin = CuScreenUtils.dp2px(10f)
                imLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                imLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                CvIMManager.showIMView(
                    context,
                    kidsRoot,
                    params = imLayoutParams,
                    inAnim = R.anim.common_in_right,
                    outAnim = R.anim.common_exit_right,
                    onDismiss = { imEntryView.showUi(CvIMManager.unreadMsgCount) }
                )
                reportImExposure()
                if (hideCounter != 0) {
                    showOrHideImView(false)
                }
            }
            // The entry is hidden when IM is disabled or the IM view is already showing.
            return
        }
        imEntryView.hideUi()
    }

    /**
     * The badge always updates. For a new message while in front, the avatar alert resets five
     * seconds after the latest message; messages at 0 s and 3 s reset it at 8 s, because the
     * earlier pending reset is removed first.
     */
    override fun onUnreadCountChange(count: Int, isNewMessage: Boolean) {
        imEntryView.setUnreadCount(count)
        if (isNewMessage && isStepShowInFront()) {
            imEntryView.setAvatarType(true)
            mHandler.removeMessages(MSG_DISSMISS_NEW_STATE)
            mHandler.sendEmptyMessageDelayed(MSG_DISSMISS_NEW_STATE, 5000L)
            playNewMessageSound()
        }
        reportImExposure()
    }

    private fun playNewMessageSound() {
        // A CvIMView child of kidsRoot that is gone or absent counts as not showing, so the sound
        // plays.
        val isImViewShowing = kidsRoot?.children?.firstOrNull { it is CvIMView }?.visibility == View.VISIBLE
        if (!isImViewShowing) {
            requireAudioPlayer().startPlay(R.raw.tip_new_message)
        }
    }

    /**
     * Toggles the IM panel if one has been added to kidsRoot, otherwise the entry icon; with IM
     * disabled the entry is always gone.
     */
    private fun showOrHideImView(show: Boolean) {
        if (!isImEnable()) {
            imEntryView.gone()
            return
        }
        val imView = kidsRoot?.children?.firstOrNull { it is CvIMView }
        if (imView != null) {
            imView.visibility = if (show) View.VISIBLE else View.GONE
        } else {
            imEntryView.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    // The IM view is hidden while an editor panel is open or the work is running
    private fun doSessionEvent(event: ToolsEvent) {
        // Example: ACTOR ENTER gives 1 and hides the panel; RUN with isPlay true gives 2; ACTOR
        // EXIT gives 1, still hidden; RUN with isPlay not true gives 0 and shows it. EXIT or stop
        // at 0 leaves the counter at 0.
        val oldHideCounter = hideCounter
        val type = if ("INTERFACE" == event.name) event.value?.get("type")?.toString() ?: "" else ""
        if ("INTERFACE" == event.name && isInAttentionType(type)) {
            when (event.value?.get("state")) {
                "ENTER" -> hideCounter++
                "EXIT" -> if (hideCounter > 0) hideCounter--
            }
        } else if ("WORK" == event.name) {
            if (event.value?.get("type") == "RUN") {
                // Any isPlay value other than Boolean true counts as a stop.
                if (event.value?.get("isPlay") == true) {
                    hideCounter++
                } else if (hideCounter > 0) {
                    hideCounter--
                }
            }
        }
        // Visibility changes only when the counter actually moved.
        if (oldHideCounter != hideCounter) {
            showOrHideImView(hideCounter == 0)
        }
    }

    private fun isInAttentionType(type: String): Boolean {
        // Only these six INTERFACE types change the counter.
        return type == "ACTOR" || type == "SCENE" || type == "STAGE" ||
            type == "PAINT" || type == "MUSIC" || type == "RECORD"
    }

    /**
     * Creates the player on first use and reuses it afterwards.
     */
    private fun requireAudioPlayer(): AudioPlayer {
        if (audioPlayer == null) {
            audioPlayer = AudioPlayer()
        }
        return audioPlayer!!
    }

    @Throws(JSONException::class)
    override fun screenShot(view: View?, showLoading: Boolean?, result: (Bitmap?) -> Unit): Bitmap? {
        val teacherInfo = CvIMManager.teacherInfo
        showLoading(R.string.screen_shot_ing)
        CMToolsHelper.startScreenShot(ScreenShotCallback(result, this, teacherInfo))
        return null
    }

    /**
     * Saves silently, with no loading view or toast, and then sends the teacher a work message. On
     * failure the message carries failWorkId and error type 2 when the step is in front, otherwise
     * 1.
     */
    override fun onReceiveWorkMessage(msg: Message) {
        CMLog.createCustomLog()
            .addIndex("msgID", msg.id)
            .addIndex("step", "开始保存作品")
            .addIndex("from", "CSKidsFragment#onReceiveWorkMessage")
            .commitLog("IM获取Kids作品")
        // Falls back to "3" when the course item or its editor type is missing.
        val ideType = courseAnchor?.getParser()?.courseItem?.editorType?.toString() ?: "3"

        fun sendWorkMsg(workId: String?, errorType: Int?) {
            CMLog.createCustomLog()
                .addIndex("msgID", msg.id)
                .addIndex("workId", workId)
                .addIndex("errorType", errorType?.toString())
                .addIndex("step", "保存完成,发送消息给老师")
                .addIndex("from", "CSKidsFragment#onReceiveWorkMessage")
                .commitLog("IM获取Kids作品")
            val linkName = parser?.staticLink?.name ?: ""
            CvIMManager.sendWorkMessage(linkName, workId ?: "", ideType, errorType, msg.id)
        }

        saveKids(false, false) { result ->
            if (result != null) {
                sendWorkMsg(result.workId.toString(), null)
            } else {
                // failWorkId is null when the save failed before the view model call (no network
                // or no kidsSave result); sendWorkMsg then passes an empty id. It is cleared so a
                // later failure does not reuse an old id.
                sendWorkMsg(failWorkId, if (isStepShowInFront()) 2 else 1)
                failWorkId = null
            }
        }
    }

    override fun contentViewId(): Int = R.layout.fragment_kids

    /**
     * This step moves on only through next(), called from the submit and cover popup callbacks.
     */
    override fun handNextBtnSelf(): Boolean = true

    override fun handPreBtnSelf(): Boolean = true

    override fun isNeedQuitBtn(): Boolean = false
}

// fragment_kids's loading view: LoadView2 comes into the build with the start's knot, so this accessor stands beside
// its one user rather than in the kotlinx.android.synthetic.main.fragment_kids package
private val Fragment.loading: LoadView2 get() = requireView().findViewById(R.id.loading)
