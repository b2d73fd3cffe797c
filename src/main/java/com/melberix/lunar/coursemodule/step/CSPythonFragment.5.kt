package com.melberix.lunar.coursemodule.step

import android.view.MotionEvent
import android.view.View
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.StudyPartnerRecordReq
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.WorkDetail
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.data.PythonWorkIdCacheHelper
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.utils.audio.AudioManager
import com.melberix.lunar.event.UploadPythonSuccessEv
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class CSPythonFragment : PythonFragment(),
    ICourseStep,
    IMDataAwareStep,
    IMWorkMsgInterface,
    PythonToolListener {
    var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null
    var taskTipManager: CourseTipManager? = null
    var audioManager: AudioManager? = null
    var shouldGoNext = false
    var currentStepHasSetPythonRule = false
    var fullScreenShow = false

    override fun onResume() {
        super.onResume()
        csController.onResume()
        // The idle timer only runs while this step is visible.
        if (!isHidden) {
            startLongTimeNoTouchHelper()
        }
        taskTipManager?.onResume()
    }

    override fun onPause() {
        super.onPause()
        csController.onPause()
        longTimeNoTouchHelper?.pause()
        taskTipManager?.onPause()
        audioManager?.stopSidebarTaskMedia()
    }

    /**
     * 设置快捷输入
     */
    fun setFastInput() {
        val step: NormalDetailStep? = getCurrentStepData()
        // A step without fast input clears the preset words.
        val text = step?.pythonDetail?.fastInput ?: ""
        pythonToolsHelper?.setPresetWord(text) { }
    }

    /**
     * 检查当前步骤是否有python规则
     * @param lastLock Boolean 是否为最后一步
     * @param result Function1<Boolean, Unit> 返回true 表示检验通过 false 表示没通过
     */
    fun checkPythonResult(lastLock: Boolean, result: (Boolean) -> Unit) {
        // 如果当前步骤没有开启规校验直接放行
        if (currentStepHasSetPythonRule.not()) {
            // With no rule on this step the check passes at once and the tool helper is never
            // asked.
            result.invoke(true)
            return
        }
        val passValidate = getCurrentStepData()?.pythonDetail?.passValidate ?: "0"
        // A missing passValidate counts as "0", meaning the output must match the rule. Any other
        // value means it must not match.
        val shouldEqual = passValidate == "0"
        pythonToolsHelper?.checkRegexpResult(
            shouldEqual,
            lastLock
        ) { isPass -> result.invoke(isPass) }
    }

    fun isLastHasPythonRuleProgramStep(): Boolean {
        val steps = getParser()?.getAllStepOfCurrentLink() ?: return false
        if (steps.isEmpty()) return false
        // Scans from the last step backwards. Only the last type-12 step with a non-empty
        // pythonRule counts, so an earlier rule step returns false even if it has a rule.
        for (index in steps.indices.reversed()) {
            // type 12 is the Python programming step
            val linkStep = steps[index].takeIf { it.type == 12 } ?: continue
            if (linkStep.pythonDetail?.pythonRule.isNullOrEmpty()) continue
            return getCurrentStepData()?.id == linkStep.id
        }
        return false
    }

    fun reportCRM(isSuccess: Boolean, failReason: String) {
        val timerIds = arrayListOf<String>()
        // The fail reason is sent as the only entry of the timer id list.
        timerIds.add(failReason)
        val req = StudyPartnerRecordReq(
            getParser()?.courseItem?.courseId,
            isSuccess,
            timerIds,
            null,
            getParser()?.staticLink?.id,
            getCurrentStepData()?.id,
            getParser()?.courseItem?.termId
        )
        // The result is not observed, so a failed report does not affect the course flow.
        mCommonService.uploadStudyPartnerData(req).subscribeOn(Schedulers.io()).observeOn(
            Schedulers.io()
        ).subscribe()
    }

    fun uploadWork() {
        showLoading(if (supportEngineerCourse()) R.string.submit_work_tip2 else R.string.submit_work_tip)
        checkHasUpdateContent { hasUpdate ->
            if (hasUpdate) {
                showLoading(if (supportEngineerCourse()) R.string.submit_work_tip2 else R.string.submit_work_tip)
                doUploadWork()
            } else {
                hideLoading()
                toastError(if (supportEngineerCourse()) "程序未完成，还不可以提交哦" else "作品未完成，还不可以提交哦")
            }
        }
    }

    fun doUploadWork() {
        val workDetail = getParser()?.dynamicLink?.workDetail
        val isFirstCommit = workDetail?.workState == "NOT_COMMIT"
        saveWork(saveWorkCallback = {
            if (it != null) {
                showLoading(if (isSupportEngineerCourse()) R.string.submit_work_tip2 else R.string.submit_work_tip)
                SensorsTimerReport.trackNetLoadStart("python_submit")
                viewmodel?.pyCommitHomework(
                        it.work_id?.toLong() ?: 0L,
                        getParser()?.courseItem?.termId ?: 0L,
                        getParser()?.courseItem?.courseId ?: 0L,
                        getParser()?.staticLink?.id ?: 0L,
                        getCurrentStepData()?.id ?: "", // 对应步骤id
                        it.work_name ?: "",
                        it.work_url
                ) { workId, isSuccess -> handleCommitResult(workId, isSuccess) }
            } else {
                // A failed save is reported as a failed commit, so the error toast shows and
                // loading is hidden.
                handleCommitResult(null, false)
            }
        })
    }

    fun handleCommitResult(workId: Long?, isSuccess: Boolean, needToast: Boolean = true) {
        if (isSuccess) {
            // Cached per material id, with 0 used when the id or workId is missing.
            PythonWorkIdCacheHelper.putCacheData(getCurrentStepData()?.pythonDetail?.pythonContent?.materialId?.toInt()
                    ?: 0, workId ?: 0L)
            CMLog.createCustomLog().addIndex("workId", workId.toString())
                .addIndex("workUrl", workUrl).addIndex("pythonDB", GsonUtil.parseGson(viewmodel?.pythonDB))
                .addIndex("event", "提交python作业成功")
                .commitLog("CSPythonFragment")
            CmHelper.sendPyClassSubmit(context, "success")
            hideLoading()
            if (needToast) {
                toastSuccess(if (isSupportEngineerCourse()) R.string.bcm_submit_success2 else R.string.bcm_submit_success)
            }
            // Set by the submit popups. Without it a successful commit stays on this step.
            if (shouldGoNext) {
                reportStepUnlock(this)
                next("Nemo")
            }
            // A blank or "NOT_COMMIT" review state becomes "NOT_REVIEW" after a successful commit.
            // Any other state, such as an existing review result, is kept.
            if (viewmodel?.mReviewState.isNullOrBlank() or (viewmodel?.mReviewState == "NOT_COMMIT")) {
                viewmodel?.mReviewState  = "NOT_REVIEW"
            }
            // True when workId is null or non-zero and false only for 0. So 5 updates the work
            // detail, null stores 0L as the id, and 0 leaves the cached work detail untouched.
            if(workId?.equals(0L)?.not() != false) {
                val dynamicLink = getParser()?.dynamicLink
                val work = dynamicLink?.workDetail
                if(work == null) {
                    dynamicLink?.workDetail = WorkDetail().also {
                        it.workId = workId ?: 0L
                        it.workState = viewmodel?.mReviewState
                    }
                }else {
                    work.workId = workId ?: 0L
                    work.workState = viewmodel?.mReviewState
                }
            }
            // Posted after the work detail is updated, so listeners see the new id and state.
            EventBus.getDefault().post(
                UploadPythonSuccessEv(
                    getParser()?.staticLink?.id ?: 0L,
                    viewmodel?.mReviewState ?: "",
                    workId
                )
            )
        } else {
            CMLog.createCustomLog().addIndex("workId", workId.toString())
                .addIndex("workUrl", workUrl).commitLogAndException("CSPythonFragment", "提交python作业失败")
            val toastMsg = if (isSupportEngineerCourse()) R.string.bcm_submit_fail2 else R.string.bcm_submit_fail
            toastError(toastMsg)
            CmHelper.sendPyClassSubmit(context, "failure")
            hideLoading()
        }
    }

    /**
     * python取消提交规则
     */
    val submitPopupCancelCallback: (View) -> Unit = {
        if (isBCM()) {
            // In BCM, cancelling skips the upload but still unlocks and advances.
            shouldGoNext = true
            reportStepUnlock(this)
            next("Nemo")
        }
    }

    /**
     * python提交规则
     */
    val submitPopupConfirmCallback: (View) -> Unit = {
        if (UploadChecker.checkUploadValidation()) {
            // When a choice is supported the learner stays on this step after uploading.
            if (!supportChoice()) {
                shouldGoNext = true
            }
            uploadWork()
        }
    }

    /**
     * Cancelling the cover popup keeps the current work and does nothing.
     */
    val coverPopupCancelCallback: (View) -> Unit = { }

    val coverPopupConfirmCallback: (View) -> Unit = {
        uploadWork()
    }

    override fun handActTouchEvent(event: MotionEvent?) {
        super<ICourseStep>.handActTouchEvent(event)
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Any touch dismisses the idle prompt. The idle timer restarts only while the link
                // is unfinished and not in full screen.
                longTimeNoTouchHelper?.takeIf { it.isShow() }?.dismiss()
                getCourseAnchor()?.takeIf { !it.isLinkFinished() }?.let {
                    if (!fullScreenShow) {
                        taskTipManager?.onUserInteract()
                        startLongTimeNoTouchHelper()
                    }
                }
                return
            }
        }
    }

    override fun loadError() {
        super.loadError()
        loadResourceFail()
    }
}
