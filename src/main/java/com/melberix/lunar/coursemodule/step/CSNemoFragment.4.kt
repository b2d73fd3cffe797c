package com.melberix.lunar.coursemodule.step

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.utils.reportdata.ReportDataHelper
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.routerErrorToast
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.prinetia.xzz.utils.SPUtil
import java.util.HashMap

/**
 * Course step that hosts a nemo work: prepares the step's launch data,
 * handles the visible and hidden lifecycle, and runs the guide and tip checks.
 */
class CSNemoFragment : NewBcmFragment(), ICourseStep {

    private var mCreateData: CreateData? = null

    private var waitForResult = true

    /**
     * Bcm是否加载成功
     */
    private var isLoadBcmSuccess = false

    /**
     * 引导是否已经检查过
     */
    private var guidesChecked = false

    /**
     * 是否已经完成所有步骤
     */
    private var isFinishGroupGuide = false

    /**
     * 引导模式下Pause状态的记录
     */
    private var isGuideAudioPause = false

    /**
     * 是否显示帮助视频按钮
     */
    private var isVideoHelp = false

    /**
     * 当前引导类型
     */
    private var currentGuideType: String = ""

    /**
     * 引导模式下要播放的音频的Runnable
     */
    private val audioRunnableMap: HashMap<String, Runnable> = hashMapOf()

    /**
     * 是否结束了整个步骤
     */
    private var isStepFinish = false

    /**
     * 帮助视频是否正在显示
     */
    private var isVideoHelpShow = false

    /**
     * 任务提示引导管理者
     */
    private var taskTipManager: CourseTipManager? = null

    private var showingNormalGuide = false

    private var startTime: Long = 0

    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null

    private fun initNemoData(step: NormalDetailStep?) {
        val entity = EnterClassBean()
        val staticCourse = parser?.staticCourse
        val courseItem = parser?.courseItem
        val staticLink = parser?.staticLink
        val dynamicLink = parser?.dynamicLink
        parser?.bcmResource

        entity.work_source = step?.work_source

        // 设置课程名称、类型、Id、包Id和任期Id
        entity.courseName = staticCourse?.courseName.orEmpty()
        entity.courseType = 10
        entity.courseId = courseItem?.courseId ?: 0
        entity.packageId = courseItem?.packageId ?: 0
        entity.termId = courseItem?.termId ?: 0

        // 设置链接名称和Id
        entity.linkId = staticLink?.id ?: 0
        entity.linkName = staticLink?.name.orEmpty()

        // 设置Bcm的链接URL和名称
        entity.bcmUrl = step?.nemoDetail?.bcmContent?.bcmUrl.orEmpty()
        entity.workName = step?.nemoDetail?.bcmContent?.materialName.orEmpty()

        entity.workState = queryWorkStatus(dynamicLink?.workDetail?.workState)
        entity.workId = dynamicLink?.workDetail?.workId ?: 0
        entity.workBcmUrl = dynamicLink?.workDetail?.workBcmUrl.orEmpty()
        entity.workPreview = dynamicLink?.workDetail?.workPreview.orEmpty()

        // 设置步骤Id、类型和名称
        entity.stepId = step?.id
        entity.stepType = step?.type ?: 6
        entity.stepName = step?.name
        entity.wasDone = dynamicLink?.wasDone ?: false
        entity.source = 1
        entity.challenge = false
        entity.fromDetailPage = false
        entity.bcmVersion = step?.nemoDetail?.bcmContent?.bcmVersion

        //作品的封面
        val dao1 = ResourceDatabase.getInstance().sucaiDao()
        val sucaiDB =
            dao1.querySucaiByID(step?.nemoDetail?.bcmContent?.materialId)
        if (sucaiDB != null) {
            // The cover is read from the material's bcm path plus a ".cover" suffix. If the
            // material is not found, coverPath stays unset, but the arguments are still built.
            entity.coverPath =
                sucaiDB.bcmPath + ".cover"
            MLog.d("LunarBcmFragment", "步骤预加载开始 coverPath = " + entity.coverPath)
        } else {
            routerErrorToast(context, "nemo作品加载失败")
        }

        // 设置分享描述和课程预览URL
        entity.shareDescription = step?.nemoDetail?.description.orEmpty()
        entity.coursePreviewUrl = parser?.courseItem?.coursePreviewUrl
        // 设置包名和作品事件
        entity.packageName = parser?.dynamicCourse?.packageName
        val worksEvent = WorksEvent().apply {
            type = 1
            isLesson = true
            lessonId = entity.courseId
            termId = entity.termId
            name = entity.courseName
            materialsUrl = step?.nemoDetail?.materialsUrl
            // With no work detail, workId is 0 and is sent as "0".
            workId = java.lang.Long.valueOf(entity.workId).toString()
        }

        // This replaces any existing arguments entirely.
        arguments = Bundle().apply {
            putSerializable("worksEvent", worksEvent)
            putInt("pageStyle", 2)
            putParcelable("enterClassBean", entity)
        }
    }

    override fun onStepShowInFront() {
        super.onStepShowInFront()

        MLog.d("LunarBcmFragment", "步骤显示在前台")
        // The help view needs explicit false values. A null parser or courseDetailLink hides it,
        // and so does the first step.
        bcmCtrlView?.showHideHelpView(isFirstStep.not() && parser?.courseDetailLink?.isFromHomework == false && parser?.isLiveMode == false)
        bcmCtrlView?.showHideTipsView(isTaskTipsConfigured())

        if (isTaskTipsConfigured()) {
            taskTipManager = getTaskTipManager()
        }
        checkGuides()
        // 完成环节检查的回调
        completeLinkCallback = {
            checkCompleteLink(this)
            stepHasReport = false
        }
        completeLinkCallback?.invoke()
        // waitForResult starts as true, so the UI is not shown here until it has been cleared.
        if (!waitForResult) {
            showUI()
            if (!isGuideModel()) {
                markSucaiOpened()
            }
        }
        addAssistManager()
        // This is true only for a tips content of type 2. Missing tips content gives false.
        isVideoHelp = currentStepData?.nemoDetail?.tipsContent?.let {
            it.type == 2
        } == true
        stepKey?.let {
            ReportDataHelper.startTime(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 300000 ms is 5 × 60 × 1000, i.e. 5 minutes.
        setLoadTimeoutMills(300000) // 5分钟

        super.onViewCreated(view, savedInstanceState)

        topQuitMenu.id = View.generateViewId()
        rootView?.addView(topQuitMenu, ViewGroup.LayoutParams(-1, -1))
        bcmCtrlView?.showHideTipsView(isTaskTipsConfigured())
    }

    private fun checkGuides() {
        // Bcm没有加载成功时不显示引导页面
        if (!isLoadBcmSuccess) {
            return
        }
        if (guidesChecked) return
        val util = SPUtil.getInstance(SPUtil.NAME_COURSE)
        // The first-guide flag defaults to true, so the normal guide shows until the flag is
        // stored as false, and keeps showing while one is already on screen.
        val showNormalGuide = util.getBoolean("bcmFirstGuide", true) || showingNormalGuide
        val showTaskTipGuide =
            util.getBoolean("bcmTaskTipGuide", true) && isTaskTipsConfigured()
        // The task-tip guide runs only when the normal guide is skipped. Its flag is cleared
        // inside the posted block, so it stays set until the guide actually starts. With no
        // bcmCtrlView, all guides are treated as complete at once.
        if (!showNormalGuide && showTaskTipGuide) {
            bcmCtrlView?.showHideTipsView(true)
            bcmCtrlView?.apply {
                post {
                    continueShowTaskTipGuide(false)
                    util.put("bcmTaskTipGuide", false)
                }
            } ?: this.onAllGuidesComplete()
        } else if (!showNormalGuide) {
            this.onAllGuidesComplete()
        }
        // After one full pass, later calls do nothing, even if the stored flags change.
        guidesChecked = true
    }


    //是否引导模式
    private fun isGuideModel(): Boolean {
        val model = currentStepData?.nemoDetail
        // Guide mode is on unless the step has a nemoDetail whose guide equals 0, so a missing
        // nemoDetail counts as guide mode.
        return !(model != null && model.guide == 0)
    }

    override fun onPause() {
        MLog.d("LunarBcmFragment", "onPause")
        super.onPause()
        if (isVideoHelp) {
            helpVideoView.onPause()
        }
        if (isGuideModel()) {
            // The pause flag lets onResume repost the audio runnable for the current guide type.
            // Once the group guide is finished, nothing is stopped or resumed.
            if (!isFinishGroupGuide) {
                isGuideAudioPause = true
                mAudioPlayer.stop()
                mAudioHandler.removeCallbacksAndMessages(null)
            }
        }
        stepKey?.let {
            // Each pause submits the data started in onResume or onStepShowInFront. Block and role
            // counts fall back to 0 when mCreateData is null.
            ReportDataHelper.submitData(
                it,
                mCreateData?.blocks ?: 0,
                mCreateData?.roles ?: 0,
                true
            )
        }
        longTimeNoTouchHelper?.pause()
        taskTipManager?.onPause()
    }

    override fun onResume() {
        super.onResume()
        MLog.d("LunarBcmFragment", "onResume")
        if (isVideoHelp && isVideoHelpShow) {
            helpVideoView.onResume()
        }
        if (isGuideModel() && isGuideAudioPause && isStepFinish.not()) {
            isGuideAudioPause = false
            // Nothing plays if no runnable is registered under currentGuideType.
            audioRunnableMap[currentGuideType]?.let {
                mAudioHandler.post(it)
            }
        }
        stepKey?.let {
            ReportDataHelper.startTime(it)
        }
        // The no-touch timer restarts only while the fragment is visible.
        if (!isHidden) {
            // 用户重新进入后开始计时
            longTimeNoTouchHelper?.start()
        }
        taskTipManager?.onResume()
    }

    override fun onBeforeStepHide() {
        super.onBeforeStepHide()
        //返回后停止音乐播放
        mAudioPlayer.stop()
        // Clearing both handlers drops queued guide audio and guide steps, so none of them fire
        // after the step is hidden.
        mAudioHandler.removeCallbacksAndMessages(null)
        mGuideHandler.removeCallbacksAndMessages(null)
    }

}
