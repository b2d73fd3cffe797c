package com.melberix.lunar.coursemodule.step

import android.graphics.Rect
import android.widget.ImageView
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.bean.CommitWorkResult
import com.melberix.lunar.bean.CourseWorkState
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.StudyPartnerRecordReq
import com.melberix.lunar.bean.WorkCommitInfo
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.event.WorkUplodSuccessEV
import com.melberix.lunar.pop.guide.TaskTipGuideComponent
import com.melberix.lunar.pop.guide.TextViewGuideComponent
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.ReactUploadDialog
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.ThreadPoolUtil
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class CSNemoFragment : NewBcmFragment(), ICourseStep {
    var dialog: ReactUploadDialog? = null
    private var isDestroy = false
    private var isHandleCommitWork = false
    var mCreateData: CreateData? = null
    var mLessonInfo: EnterClassBean? = null
    private var partenerCheckFlag = false
    private var partenerCheckResult: List<String>? = null
    var partenerParameterCorrect = false
    var shouldGoNextStep = true
    private val guides: MutableList<Guide> = mutableListOf()

    enum class PublishWorkEnum {
        SUBMIT_WORK_TYPE,
        SHARE_MIAOCODE_CARD_TYPE,
        SUBMIT_FEEDBACK
    }

    /**
     * Runs on the thread pool. An upload failure keeps uuid, data and type on the error view so
     * the same publish can be retried.
     */
    private fun publishWorkForMc(uuid: String?, data: CreateData?, type: PublishWorkEnum) {
        ThreadPoolUtil.post {
            // only a submitted work gets a new work url
            when (type) {
                PublishWorkEnum.SUBMIT_WORK_TYPE -> data?.resetWorkUrl = true
                else -> data?.resetWorkUrl = false
            }
            BcmHelperV2.uploadBcm(data, object : BcmHelperV2.UploadCallBack {
                override fun onSuccess(workCommitInfo: WorkCommitInfo) {
                    commitWorkAfterUpload(workCommitInfo)
                }

                override fun onFail(message: String?) {
                    uploadError(uuid, data, type)
                }
            })
        }
    }

    private fun commitWorkAfterUpload(workCommitInfo: WorkCommitInfo) {
        fun commitWork() {
            // Set before the request so a later checkState queries the server review state for
            // this work.
            isHandleCommitWork = true
            workCommitInfo.stepId = getCurrentStepData()?.id
            // retry(4) resubscribes up to four times, five attempts in all, before commitError
            // shows the retry popup.
            mCommonService.commitWork(workCommitInfo).compose(ThreadScheduler.compose()).retry(4)
                .subscribe(object : CommonSubcriber<CommitWorkResult>() {
                    override fun onSuccess(data: CommitWorkResult) {
                        commitSuccess(
                            data,
                            workCommitInfo.courseId,
                            workCommitInfo.linkId,
                            workCommitInfo.workName,
                            workCommitInfo.workCover
                        )
                    }

                    override fun onFailure(code: String?, message: String?) {
                        commitError(workCommitInfo)
                    }

                    override fun onNetError(code: String?, message: String?) {
                        commitError(workCommitInfo)
                    }
                })
        }

        // study partner data is only reported on the last nemo step; the commit follows either way
        fun uploadStudyPartnerData(onNext: () -> Unit) {
            if (getCurrentStepData()?.nemoDetail?.isLast != true) {
                onNext()
                return
            }
            // With no check performed and no result, there is nothing to report, so the commit
            // starts at once.
            if (!partenerCheckFlag && partenerCheckResult == null) {
                onNext()
            } else {
                val req = StudyPartnerRecordReq(
                    workCommitInfo.courseId,
                    partenerCheckFlag,
                    partenerCheckResult,
                    partenerParameterCorrect,
                    workCommitInfo.linkId,
                    getCurrentStepData()?.id,
                    workCommitInfo.termId
                )
                // Errors are swallowed here because the report must never block the commit.
                mCommonService.uploadStudyPartnerData(req).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).subscribe(object : CompletableObserver {
                        override fun onComplete() {
                            onNext()
                        }

                        override fun onError(e: Throwable) {
                            onNext()
                        }

                        override fun onSubscribe(d: Disposable) {}
                    })
            }
        }

        // The study-partner report always runs before the commit; the commit waits for it and
        // starts whether the report succeeds or fails.
        uploadStudyPartnerData { commitWork() }
    }

    private fun uploadError(
        uuid: String?,
        createData: CreateData? = null,
        type: PublishWorkEnum = PublishWorkEnum.SUBMIT_WORK_TYPE
    ) {
        // The error view stores what is needed to repeat the same upload from the popup.
        submitErrorView?.workType = type
        submitErrorView?.uuid = uuid
        submitErrorView?.createData = createData
        submitErrorPopup?.show()
        submitErrorPopup?.dialog?.hideNavigationBar()
    }

    private fun commitSuccess(
        commitWorkResult: CommitWorkResult,
        courseId: Long,
        linkId: Long,
        workName: String?,
        workCover: String?
    ) {
        // Without lesson info nothing happens: no step change, no toast and no upload event.
        val lessonInfo = mLessonInfo ?: return
        // A work in state 3 is set back to 0 once a new commit succeeds.
        if (lessonInfo.workState == 3) {
            lessonInfo.workState = 0
        }
        val parser = getParser()
        // Only outside live mode does a successful commit unlock and advance the step. Otherwise a
        // toast is shown.
        if (shouldGoNextStep && parser != null && !parser.isLiveMode()) {
            reportStepUnlock(this)
            next()
        } else {
            toastSuccess(if (isSupportEngineerCourse()) R.string.bcm_submit_success2 else R.string.bcm_submit_success)
            // A skipped advance applies to one commit only, so the flag is set back to true.
            shouldGoNextStep = true
        }
        EventBus.getDefault().post(WorkUplodSuccessEV(lessonInfo, commitWorkResult.playerUrl, workName, workCover))
    }

    private fun commitError(workCommitInfo: WorkCommitInfo) {
        commitErrorView?.workCommitInfo = workCommitInfo
        commitErrorPopup?.show()
        commitErrorPopup?.dialog?.hideNavigationBar()
    }

    private fun checkState() {
        val lessonInfo = mLessonInfo ?: return
        // The review state is refreshed only for lesson work that was committed in this session.
        // Every outcome ends in saveEnd.
        if (worksEvent?.isLesson == true && isHandleCommitWork) {
            mCommonService.getCourseWorkState(lessonInfo.courseId, lessonInfo.linkId)
                .compose(ThreadScheduler.compose()).timeout(3, TimeUnit.SECONDS).retry(4)
                .subscribe(object : CommonSubcriber<CourseWorkState>() {
                    override fun onSuccess(data: CourseWorkState) {
                        val reviewState = queryWorkStatus(data.reviewState)
                        if (metaVO != null) {
                            metaVO?.reviewState = reviewState
                        }
                        saveEnd()
                    }

                    override fun onFailure(code: String?, message: String?) {
                        saveEnd()
                    }

                    override fun onNetError(code: String?, message: String?) {
                        saveEnd()
                    }
                })
        } else {
            saveEnd()
        }
    }

    private fun saveEnd() {
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(workUid: String?) {
                saveDone()
                // The reload uses the fragment's workUid, not the callback argument.
                this@CSNemoFragment.mCreateData =
                    BcmHelperV2.getBcmByUuid(this@CSNemoFragment.context, this@CSNemoFragment.workUid)
            }

            override fun onFail(message: String?) {
                hideSavintPop()
                UploadSensor.submitWorkWhenSaveFailed(message)
            }
        })
    }

    private fun saveDone() {
        if (worksEvent?.isLesson == true) { //如果是课程作业
            if (mLessonInfo?.workState == 3) {
                worksEvent?.update = false
            } else {
                // A null workState counts as not 0, so update becomes true.
                worksEvent?.update = mLessonInfo?.workState != 0
            }
        } else if (metaVO != null && metaVO?.type == 2) {
            // For other works of type 2, update is cleared for review states 0 and 3 and otherwise
            // left as it is.
            if (metaVO?.reviewState == 0 || metaVO?.reviewState == 3) {
                worksEvent?.update = false
            }
        }
        // The event is posted before the link closes, and it carries whatever update value was set
        // above.
        EventBus.getDefault().post(worksEvent)
        finishLink()
    }

    private fun showGuide() {
        val location = Rect()
        val parser = getParser()
        // Without a parser, or in live mode, the guide points at the help button instead of
        // submit.
        val view = if (parser != null && !parser.isLiveMode()) {
            bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlSubmit)
        } else {
            bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlHelp)
        }
        view?.getGlobalVisibleRect(location)
        val builder = GuideBuilder()
        builder.setTargetView(view).setAlpha(127).setHighTargetCorner(dimen(cn.melberix.cv.imview.R.dimen.dp_18))
        val guideTextViewComponent =
            TextViewGuideComponent(
                R.drawable.guide_bg_complete,
                string(R.string.guide_bcm_complete),
                0,
                if (ScreenUtils.isPad(context)) -10 else -5
            )
        builder.addComponent(guideTextViewComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}
            override fun onDismiss() {
                // The chain stops if the fragment is destroyed or the step is no longer in front,
                // so no guide is shown over another screen.
                if (!isDestroy && isStepShowInFront()) {
                    continueShowGuide()
                }
            }
        })
        val guide = builder.createGuide()
        guide.show(requireActivity())
        // Guides are kept in a list so the fragment can reach every guide it has shown.
        guides.add(guide)
    }

    /** 显示任务说明*/
    private fun continueShowTaskTipGuide(continueNext: Boolean = true) {
        val location = Rect()
        val view = bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlTips)
        view?.getGlobalVisibleRect(location)
        val builder = GuideBuilder()
        builder.setTargetView(view).setAlpha(127).setHighTargetCorner(dimen(cn.melberix.cv.imview.R.dimen.dp_18))
        if (ScreenUtils.isPad(context)) {
            // On a pad, negative padding pulls the highlight in by dp_4 on each side.
            builder.setHighTargetPaddingLeft(-dimen(R.dimen.dp_4))
            builder.setHighTargetPaddingRight(-dimen(R.dimen.dp_4))
        }
        val guideTextViewComponent =
            TaskTipGuideComponent(
                R.drawable.guide_bg_task_tip,
                string(R.string.guide_bcm_task_tips), 0, 0
            )
        builder.addComponent(guideTextViewComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                // The tip is marked as seen as soon as it is shown, even if it is dismissed at
                // once.
                SPUtil.getInstance(SPUtil.NAME_COURSE).put("bcmTaskTipGuide", false)
            }

            override fun onDismiss() {
                if (isDestroy) return
                if (isStepShowInFront()) {
                    // When continueNext is false, this tip ends the guide chain and the run and
                    // stop guides are skipped.
                    if (continueNext) {
                        continueShowRunGuide()
                    } else {
                        onAllGuidesComplete()
                    }
                }
            }
        })

        val guide = builder.createGuide()
        guide.show(requireActivity())
        guides.add(guide)
    }

    private fun continueShowRunGuide() {
        val location = Rect()
        val view = sideBarInterface?.runView
        view?.getGlobalVisibleRect(location)
        val builder = GuideBuilder()
        // A radius of half the height gives the highlight fully rounded ends. It is 0 when there
        // is no run view.
        builder.setTargetView(view).setAlpha(127).setHighTargetCorner(view?.height?.div(2) ?: 0)
        val guideText = string(R.string.guide_bcm_run_tips)

        val guideTextViewComponent = TextViewGuideComponent(
            R.drawable.guide_bg_run,
            guideText,
            0, if (ScreenUtils.isPad(context)) -10 else -10
        )


        builder.addComponent(guideTextViewComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {

            }

            override fun onDismiss() {
                if (isDestroy) return
                if (isStepShowInFront()) {
                    // Pressing run first shows the stop control, which the next guide points at.
                    clickRunOrStop() //显示stop指引
                    continueShowStopGuide()
                }
            }
        })
        val guide = builder.createGuide()
        guide.show(requireActivity())
        guides.add(guide)
    }

}
