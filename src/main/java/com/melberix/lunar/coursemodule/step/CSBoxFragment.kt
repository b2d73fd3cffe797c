/*
 * Runs a BOX work editor as one step of a course and implements ICourseStep by forwarding nearly
 * every interface member to a CourseStepHelper. initData builds the load arguments from the parser
 * and the current step data. Step show and hide callbacks resume or pause the CSBoxController and
 * unmute or mute the box. User actions (complete, submit, look back, quit) first save through
 * BoxViewModel and then either continue or open a retry dialog through csController. Submitting
 * goes checkCommitStatus → commitBoxWork → updateCommitData, which rewrites the parser's
 * workDetail so that later checks see the work as submitted.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.completeLinkCallback
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import cn.melberix.cv.imview.entity.event.ClickVideoEvent

import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.WorkDetail
import com.melberix.lunar.coursemodule.CSBoxController
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.fragment.BoxFragment
import com.melberix.lunar.livemodule.data.BcmProtocol
import com.melberix.lunar.ui.BoxViewModel
import com.melberix.lunar.util.ClassBoardReportHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R

/**
 * 课程中的BOX环节fragment
 */
class CSBoxFragment() : BoxFragment(), ICourseStep {

    /**
     * Created on first use. Because it is lazy, a step that is never shown or clicked still builds
     * one when onDestroy calls csController.onDestroy().
     */
    private val csController: CSBoxController by lazy { CSBoxController(this) }
    /**
     * This is the fragment's own record of front visibility, set only by onStepShowInFront and
     * onStepHide. Only onStop reads it; onResume and onLoadSuccess ask the helper's
     * isStepShowInFront() instead.
     */
    private var mIsStepShowInFront = false
    /**
     * Holds the state behind every delegated ICourseStep member below, so parser and
     * currentStepData must be set on it before initData reads them.
     */
    private val courseStepHelper = CourseStepHelper()
    /**
     * Scoped to this fragment, so every save and commit call on a step shares one BoxViewModel.
     */
    private val viewModel: BoxViewModel by lazy {
        ViewModelProvider(this).get(
            BoxViewModel::class.java
        )
    }

    override fun initData() {
        super.initData()
        // The cloud work id and URL come from the course link's dynamic data, while the hash code
        // comes from the step's own box content.
        val cloudWorkUrl = parser?.dynamicLink?.cloudWorkDetail?.workBcmUrl
        val cloudWorkId = parser?.dynamicLink?.cloudWorkDetail?.workId
        val workHashCode = currentStepData?.boxDetail?.boxContent?.workHashCode
        //是否来自作品/编辑卡
        val isOldWork = parser?.courseDetailLink?.isFromHomework == true
        //是否编辑卡
        val isEditCard = currentStepData?.boxDetail?.boxContent?.workMode == 2 && !isOldWork

        val boxTitle = parser?.courseItem?.courseName + "-" + parser?.staticLink?.name
        // Opening from homework hides the video view before the box starts loading.
        if (isOldWork) {
            hideVideoView()
        }
        loadBox(
            redeemCode = cloudWorkId,
            callbackUrl = cloudWorkUrl,
            hashcode = workHashCode,
            title = boxTitle,
            isEngineerCourse = isEditCard
        )
        // Logs every load input, plus getWorkId() and the UA, so a failed load can be matched to
        // the data it was given.
        CMLog.createCustomLog()
            .addIndex("boxDetail", GsonUtil.parseGson(currentStepData?.boxDetail))
            .addIndex("cloudDetail", GsonUtil.parseGson(parser?.dynamicLink?.cloudWorkDetail))
            .addIndex("workId", getWorkId())
            .addIndex("cloudUrl", cloudWorkUrl)
            .addIndex("boxTitle", boxTitle)
            .addIndex("editRunMode", isEditCard.toString())
            .addIndex("cloudWorkId", cloudWorkId)
            .addIndex("UA", getUa())
            .commitLogAndException("BoxFragment", "开始加载BOX")
    }


    override fun onStepShowInFront() {
        super<ICourseStep>.onStepShowInFront()
        // Replaces the helper's completion callback on each show. The callback re-checks
        // completion for this step and clears the reported flag, so that completion can be
        // reported again.
        setCompleteLinkCallback {
            checkCompleteLink(this)
            setStepHasReport(false)
        }
        // Runs the completion check once immediately when the step comes to the front.
        completeLinkCallback?.invoke()
        csController.onResume()
        // Unmuting comes before the local flag is set. That order does not matter to onResume,
        // which asks the helper rather than the flag.
        unMuteBox()
        mIsStepShowInFront = true
    }


    override fun onStepHide() {
        super<ICourseStep>.onStepHide()
        // Mirrors onStepShowInFront: pauses the controller, mutes the box and clears the local
        // flag.
        csController.onPause()
        muteBox()
        mIsStepShowInFront = false
    }

    override fun onResume() {
        super.onResume()
        // Without this check, coming back from the background would unmute a box that sits on a
        // hidden or preloaded step.
        if (isStepShowInFront()) {
            unMuteBox()
        }
    }

    override fun supportEngineerCourse(): Boolean {
        return isSupportEngineerCourse()
    }

    override fun onStop() {
        super.onStop()
        // Only the visible step saves when the activity stops. saveBoxWork(false) saves with no
        // loading overlay and no callback, so the result is ignored.
        if (mIsStepShowInFront) {
            saveBoxWork(false)
            muteBox()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        csController.onDestroy()
    }

    /**
     * Two steps count as the same box when their materialId values are equal, including when both
     * are null. The fragment can then be reused instead of rebuilt.
     */
    override fun compareTo(step: NormalDetailStep?): Boolean {
        val hashCode1 = currentStepData?.boxDetail?.boxContent?.materialId
        val hashCode2 = step?.boxDetail?.boxContent?.materialId
        return hashCode1 == hashCode2
    }

    override fun onCurrentDataChangedWhenReuse() {
        super<ICourseStep>.onCurrentDataChangedWhenReuse()
        // Only switches the run mode from workMode here; unlike initData, it does not look at the
        // homework flag.
        changeRunMode(currentStepData?.boxDetail?.boxContent?.workMode == 2)
        CMLog.createCustomLog()
            .addIndex("boxDetail", GsonUtil.parseGson(currentStepData?.boxDetail))
            .addIndex("cloudDetail", GsonUtil.parseGson(parser?.dynamicLink?.cloudWorkDetail))
            .addIndex("workId", getWorkId())
            .commitLogAndException("BoxFragment", "重新加载BOX")
    }

    override fun reload(step: NormalDetailStep?) {
        super<ICourseStep>.reload(step)
        reloadBox()
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        CMLog.createCustomLog().commitLogAndException("BoxFragment", "加载BOX成功")
        loadResourceSuccess()
        // A load can finish while the step is preloaded behind another one, so the sound state
        // follows the current visibility instead of being turned on unconditionally.
        if (isStepShowInFront()) {
            unMuteBox()
        } else {
            muteBox()
        }
    }


    override fun onLoadError(code: Int, message: String) {
        super.onLoadError(code, message)
        CMLog.createCustomLog()
            .addIndex("code", code.toString())
            .addIndex("message", message)
            .commitLogAndException("BoxFragment", "加载BOX失败")
        // Marks the helper's load state as failed after logging the code and message.
        loadResourceFail()
    }

    override fun clickComplete() {
        // Guide works (isGuideWork == 1) must be submitted after saving; other works only need to
        // be saved before moving on.
        val needCommit = currentStepData?.boxDetail?.isGuideWork == 1
        saveBoxWork {
            if (it) {
                completeBoxWork(getWorkId(), needCommit)
            } else {
                val content =
                    if (needCommit) "${if (isSupportEngineerCourse()) "程序" else "作品"}提交失败，重新提交吗？"
                    else "${if (isSupportEngineerCourse()) "程序" else "作品"}保存失败，重新保存吗？"

                val cancel = if (needCommit) "重新提交" else "重新保存"
                // Left button: skip saving, unlock the step and advance. Right button: call
                // clickComplete again, which repeats the whole save-then-complete cycle.
                csController.showCommonDialog(null, content, "继续学习", {
                    reportStepUnlock(this)
                    next()
                }, cancel, {
                    //重新提交或者保存
                    clickComplete()
                })
            }
        }
    }

    override fun clickSubmit() {
        // The save result is ignored, so the commit check runs even when saving failed.
        saveBoxWork { checkCommitStatus(getWorkId()) }
    }

    override fun clickLookBack() {
        saveBoxWork {
            if (it) {
                lookBack()
            } else {
                // Either button ends in lookBack or a fresh save attempt; the user is never left
                // on a dead end.
                csController.showCommonDialog(
                    null,
                    "${if (isSupportEngineerCourse()) "程序" else "作品"}保存失败，重新保存吗？",
                    "继续学习", { lookBack() },
                    "重新保存", { clickLookBack() }
                )
            }
        }
    }

    override fun clickRedo() {
        // Redo only runs after the controller's confirmation, and it uses the step's original
        // workHashCode.
        csController.checkSureRedo {
            redoBox(currentStepData?.boxDetail?.boxContent?.workHashCode)
            CMLog.createCustomLog()
                .addIndex(
                    "workHashCode",
                    currentStepData?.boxDetail?.boxContent?.workHashCode
                )
                .commitLogAndException("BoxFragment", "重做BOX")
        }
    }

    override fun clickQuit() {
        // If the box never loaded there is nothing to save, so the link finishes at once.
        if (isBoxLoaded().not()) {
            finishLink()
            return
        }
        saveBoxWork(
            hasLoading = true,
            loadingText = if (isSupportEngineerCourse()) "正在保存程序并退出课堂" else "正在保存作品并退出课堂"
        ) {
            if (it) {
                toastSuccess(if (isSupportEngineerCourse()) R.string.bcm_save_success2 else R.string.bcm_save_success)
                finishLink()
            } else {
                // "退出课堂" leaves without the work saved and shows an error toast; "重新保存" restarts
                // clickQuit, which saves again.
                csController.showCommonDialog(null,
                    "${if (isSupportEngineerCourse()) "程序" else "作品"}保存失败，继续退出课堂吗？", "退出课堂", {
                        toastError(if (isSupportEngineerCourse()) R.string.work_save_error2 else R.string.work_save_error)
                        finishLink()
                    }, "重新保存", {
                        clickQuit()
                    })
            }
        }
    }

    private fun completeBoxWork(workId: String?, needCommit: Boolean) {

        // Guide works open the submit-reminder dialog; other works unlock the step and advance at
        // once.
        if (needCommit) {
            checkCommitStatus(workId, true)
        } else {
            reportStepUnlock(this)
            next()
        }
    }

    /**
     * 检查提交作品
     */
    private fun checkCommitStatus(workId: String?, showFinishDialog: Boolean = false) {
        val workDetail = parser?.dynamicLink?.workDetail
        // Three cases. First, a workDetail exists and is not NOT_COMMIT: warn that a new submit
        // replaces the old one. Second, when called from completion: remind the user to submit.
        // Third, when called from clickSubmit with no earlier submission: commit directly.
        // Example: after updateCommitData sets NOT_REVIEW, the next submit takes the first case.
        if (workDetail != null && workDetail.workState != "NOT_COMMIT") {
            csController.showCommonDialog(
                if (isSupportEngineerCourse()) "重新提交程序吗？" else "重新提交作品吗？",
                if (isSupportEngineerCourse()) "提交后将会替换上一份已提交的程序" else "提交后将会替换上一份已提交的作品",
                "以后再说", {
                    reportStepUnlock(this)
                    next()
                }, "重新提交", { commitBoxWork(workId) })
        } else {
            if (showFinishDialog) {
                csController.showCommonDialog(
                    null,
                    if (isSupportEngineerCourse()) "完成程序后，记得尽快提交程序哦~" else "完成作品后，记得尽快提交作品哦~",
                    "以后再说", {
                        reportStepUnlock(this)
                        next()
                    }, if (isSupportEngineerCourse()) "提交程序" else "提交作品", {
                        commitBoxWork(workId)
                    })
            } else {
                commitBoxWork(workId)
            }
        }

    }


    /**
     * Supplies the cloud work id from the dynamic link, not the value getWorkId() returns.
     */
    override fun provideWorkId(): String? {
        return parser?.dynamicLink?.cloudWorkDetail?.workId
    }

    /**
     *　提交作品
     */
    fun commitBoxWork(workId: String?) {
        // Every path through the callback calls hideLoading, so the loading shown here is always
        // dismissed.
        showLoading()
        // Nullable ids go through toString(), so a null value is sent as the text "null". The step
        // id falls back to "".
        viewModel.commitBoxWork(
            workId.toString(),
            (parser?.courseItem?.termId).toString(),
            (parser?.courseItem?.courseId).toString(),
            (parser?.staticLink?.id).toString(),
            currentStepData?.id ?: "",
            getToken()
        ) {
            CMLog.createCustomLog()
                .add("BoxStep", "基础数据: ${GsonUtil.parseGson(reportParams)}\n workId:$workId")
                .commitLog("提交作品")
            hideLoading()
            // A null result counts as failure and opens the retry dialog. A 401 code opens the
            // login prompt. Any other code counts as success.
            if (it != null) {
                if (it.code != 401) {
                    // The local commit state is updated before advancing, so returning to this
                    // step later offers "重新提交".
                    updateCommitData(workId)
                    toastSuccess(if (supportEngineerCourse()) R.string.bcm_submit_success2 else R.string.bcm_submit_success)
                    reportStepUnlock(this)
                    next()
                } else {
                    showNotLoginPop()
                }
            } else {
                csController.showCommonDialog(null,
                    "${if (isSupportEngineerCourse()) "程序" else "作品"}提交失败，重新提交吗？",
                    "继续学习", {
                        reportStepUnlock(this)
                        next()
                    }, "重新提交", {
                        commitBoxWork(workId)
                    })
            }
        }
    }


    /**
     *　保存作品
     */
    private fun saveBoxWork(
        hasLoading: Boolean = true,
        loadingText: String = getString(R.string.main_saving),
        callBack: ((Boolean) -> Unit)? = null
    ) {
        // showLoading and hideLoading are both gated on the same hasLoading flag, so the overlay
        // is shown and dismissed in pairs.
        if (hasLoading) {
            showLoading(loadingText)
        }
        // Saves under getWorkId(). Callers decide what a false result means through callBack.
        viewModel.saveBoxWork(
            getWorkId(),
            (parser?.courseItem?.termId).toString(),
            (parser?.courseItem?.courseId).toString(),
            (parser?.staticLink?.id).toString(),
            currentStepData?.id ?: "",
            getToken()
        ) {
            if (hasLoading) {
                hideLoading()
            }
            // Callers receive only a Boolean for success, with no error detail.
            callBack?.invoke(it)
        }
    }

    /**
     *　更新提交状态和workId
     */
    private fun updateCommitData(workId: String?) {
        // Creates a WorkDetail when none exists, so checkCommitStatus sees the new state on its
        // next call.
        val workDetail = parser?.dynamicLink?.workDetail
        if (workDetail == null) {
            val newWorkDetail = WorkDetail()
            // Example: "123" becomes 123L, while null or "abc" becomes 0.
            newWorkDetail.workId = workId?.toLongOrNull() ?: 0
            newWorkDetail.workState = "NOT_REVIEW"
            parser?.dynamicLink?.workDetail = newWorkDetail
        } else {
            workDetail.workId = workId?.toLongOrNull() ?: 0
            workDetail.workState = "NOT_REVIEW"
        }
    }

    /**
     * 切换下一个环节
     */
    private fun next() {
        // The box is muted before navigation so that its audio does not carry into the next step.
        muteBox()
        goNextStep("None")
    }

    /**
     * From here down, every member forwards to courseStepHelper, except isNeedQuitBtn,
     * handNextBtnSelf and handPreBtnSelf, which return constants.
     */
    override fun getCurrentStepData() = courseStepHelper.getCurrentStepData()
    override fun setCurrentStepData(currentStepData: NormalDetailStep?) {
        courseStepHelper.setCurrentStepData(currentStepData)
    }
    override fun getParser() = courseStepHelper.getParser()
    override fun setParser(parser: ICourseStepParser?) {
        courseStepHelper.setParser(parser)
    }

    override fun isReloadEnable(): Boolean {
        return courseStepHelper.isReloadEnable()
    }

    override fun getReportParams() = courseStepHelper.getReportParams()

    override fun isLoadComplete(): Boolean = courseStepHelper.isLoadComplete()

    override fun isStepFinished(): Boolean = courseStepHelper.isStepFinished()

    override fun bindCourseLink(course: ICourseLink) {
        courseStepHelper.bindCourseLink(course)
    }

    override fun bindFragment(fragment: Fragment) {
        courseStepHelper.bindFragment(fragment)
    }

    override fun isLoadOccursException(): Boolean = courseStepHelper.isLoadOccursException()

    override fun setLoading(isLoading: Boolean) {
        courseStepHelper.setLoading(isLoading)
    }

    override fun isFirstStep(): Boolean = courseStepHelper.isFirstStep()
    override fun setFirstStep(value: Boolean) {
        courseStepHelper.setFirstStep(value)
    }
    override fun isLastStep(): Boolean = courseStepHelper.isLastStep()
    override fun setLastStep(value: Boolean) {
        courseStepHelper.setLastStep(value)
    }
    /**
     * getCbReportHelper returns a nullable helper, while getClassBoardReportHelper further down
     * returns a non-null one. Both come from courseStepHelper.
     */
    override fun getCbReportHelper(): ClassBoardReportHelper? = courseStepHelper.getCbReportHelper()
    override fun setCbReportHelper(value: ClassBoardReportHelper?) {
        courseStepHelper.setCbReportHelper(value)
    }

    override fun destroyVideo() = courseStepHelper.destroyVideo()

    override fun getFragment(): Fragment? {
        return courseStepHelper.getFragment()
    }

    override fun getActualPlayTime(): CoursePlayLength? = courseStepHelper.getActualPlayTime()

    override fun getExtraInfo(
        hasOptionRecord: Boolean,
        isClose: Boolean,
        listener: ((BcmProtocol?) -> Unit)?
    ) {
        courseStepHelper.getExtraInfo(hasOptionRecord, isClose, listener)
    }

    override fun getLoadSuccessCallback(): (() -> Unit)? = courseStepHelper.getLoadSuccessCallback()
    override fun setLoadSuccessCallback(value: (() -> Unit)?) {
        courseStepHelper.setLoadSuccessCallback(value)
    }

    override fun adaptNotch() {
        courseStepHelper.adaptNotch()
    }

    override fun handActTouchEvent(event: MotionEvent?) {
        courseStepHelper.handActTouchEvent(event)
    }


    override fun screenShot(
        view: View,
        result: (Bitmap) -> Unit
    ): Bitmap? {
        return courseStepHelper.screenShot(view, result)
    }

    override fun getLastShowTime(): Long? {
        return courseStepHelper.getLastShowTime()
    }

    override fun setLastShowTime(lastShowTime: Long?) {
        courseStepHelper.setLastShowTime(lastShowTime)
    }

    override fun getClickQuitCallBack(): ((View) -> Unit)? = courseStepHelper.getClickQuitCallBack()

    override fun getScreenShotRootView(): View? {
        return courseStepHelper.getScreenShotRootView()
    }

    override fun togglePlayVideo(isRePlay: Boolean) {
        courseStepHelper.togglePlayVideo(isRePlay)
    }

    override fun getClassBoardReportHelper(): ClassBoardReportHelper {
        return courseStepHelper.getClassBoardReportHelper()
    }

    /**
     * Calls in this class pass only the step, so isFinishedCourseLink takes the interface's
     * default value.
     */
    override fun reportStepUnlock(
        step: ICourseStep?,
        isFinishedCourseLink: Boolean
    ) {
        courseStepHelper.reportStepUnlock(step, isFinishedCourseLink)
    }

    override fun isPreloadEnable(): Boolean {
        return courseStepHelper.isPreloadEnable()
    }

    override fun reloadMaiDian(step: NormalDetailStep?) {
        courseStepHelper.reloadMaiDian(step)
    }

    override fun onStepResourcePreload() {
        courseStepHelper.onStepResourcePreload()
    }

    /**
     * next() passes only the result "None", so paused takes the interface's default value.
     */
    override fun goNextStep(result: String, paused: Boolean) {
        courseStepHelper.goNextStep(result, paused)
    }

    override fun reportImExposure() {
        courseStepHelper.reportImExposure()
    }

    override fun onStepShowInFrontMaiDian() {
        courseStepHelper.onStepShowInFrontMaiDian()
    }

    override fun onStepShow() {
        courseStepHelper.onStepShow()
    }

    override fun isPreloadComplete(): Boolean = courseStepHelper.isPreloadComplete()

    override fun showReward(result: String, callback: (() -> Unit)?) {
        courseStepHelper.showReward(result, callback)
    }

    override fun goStep(stepId: String): Boolean {
        return courseStepHelper.goStep(stepId)
    }

    override fun playVideo(context: Context, clickVideoEvent: ClickVideoEvent) {
        courseStepHelper.playVideo(context, clickVideoEvent)
    }

    override fun onBeforeStepInstall() {
        courseStepHelper.onBeforeStepInstall()
    }

    override fun onBeforeStepHide() {
        courseStepHelper.onBeforeStepHide()
    }

    override fun onSwitchStep() {
        courseStepHelper.onSwitchStep()
    }

    override fun isNeedQuitBtn(): Boolean = false//课堂都去掉退出按钮

    override fun interruptReload(callback: () -> Unit): Boolean {
        return courseStepHelper.interruptReload(callback)
    }

    override fun getCompleteLinkCallback(): (() -> Unit)? = courseStepHelper.getCompleteLinkCallback()

    /**
     * Reads the helper's visibility state, not mIsStepShowInFront.
     */
    override fun isStepShowInFront(): Boolean = courseStepHelper.isStepShowInFront()

    /**
     * Chooses between the "程序" and "作品" wording in every dialog, toast and loading text above.
     */
    override fun isSupportEngineerCourse(): Boolean = courseStepHelper.isSupportEngineerCourse()
    override fun loadResourceFail(): Unit = courseStepHelper.loadResourceFail()
    override fun loadResourceSuccess(): Unit = courseStepHelper.loadResourceSuccess()
    override fun checkCompleteLink(step: ICourseStep?): Boolean = courseStepHelper.checkCompleteLink(step)
    /**
     * onStepShowInFront overwrites this callback on each show, so any value set from outside lasts
     * only until the next show.
     */
    override fun setCompleteLinkCallback(callback: (() -> Unit)?) =
        courseStepHelper.setCompleteLinkCallback(callback)

    override fun setStepHasReport(hasReport: Boolean) = courseStepHelper.setStepHasReport(hasReport)

    override fun finishLink() = courseStepHelper.finishLink()

    override fun lookBack() = courseStepHelper.lookBack()

    override fun getStepHasReport(): Boolean = courseStepHelper.getStepHasReport()

    override fun canPreload(): Boolean = courseStepHelper.canPreload()

    override fun getCourseAnchor(): ICourseLink? = courseStepHelper.getCourseAnchor()

    override fun loadResourceOccursException() = courseStepHelper.loadResourceOccursException()

    override fun onVideoControlViewVisibilityChanged(visible: Boolean) =
        courseStepHelper.onVideoControlViewVisibilityChanged(visible)
    /**
     * Both return true unconditionally.
     */
    override fun handNextBtnSelf(): Boolean = true
    override fun handPreBtnSelf(): Boolean = true

}
