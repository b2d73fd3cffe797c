/*
 * Runs the robot editor from RobotFragment as one step of a lesson, and implements ICourseStep by
 * passing almost every step method to a CourseStepHelper. Before the step installs, and again on
 * each reload, setRobotData builds an EnterClassBean from the parser and the step data, and
 * replaces the fragment arguments with a serialized RobotWorksEvent; updateWorksEvent then copies
 * the course id and a .bcm source path into worksEvent. The load-done, load-error and
 * shown-in-front callbacks all lead to doActionAfterLoadDoneAndStepVisibleOnce, which hasInitOnce
 * guards and which shows either a load error or the first guide. Clicks on the top-left control
 * view reach handTopLeftClickEvent through a ViewModel. The task tip manager is created only when
 * the step data configures tips, and it follows resume, pause, touch and step-hide events. The
 * work is saved on step hide, on quit, before look-back and before moving on from done.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.melberix.cv.imview.entity.event.ClickVideoEvent
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.utils.TaskTipHelper
import com.melberix.lunar.coursemodule.utils.isTaskTipConfigured
import com.melberix.lunar.download.resourcedb.robot.RobotDaoHelper
import com.melberix.lunar.event.RobotRefreshEvent
import com.melberix.lunar.fragment.RobotFragment
import com.melberix.lunar.livemodule.data.BcmProtocol
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ClassBoardReportHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.view.BcmCtrlView
import com.melberix.lunar.viewmodel.BcmCtrlViewVM
import com.melberix.lunarb2c.R
import com.dranorel.creativestore.bean.RobotMetaVO
import com.dranorel.creativestore.bean.RobotWorksEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

/**
 * Overrides of step and fragment lifecycle methods below call super first, then add robot-step
 * behaviour.
 */
class CSRobotFragment : RobotFragment(), ICourseStep {

    /**
     * Parser, current step data, load flags and callbacks all live in this helper; this fragment
     * keeps only the robot-specific state declared below.
     */
    private val courseStepHelper = CourseStepHelper()

    override val TAG = "CSRobotFragment"
    /**
     * Built by setRobotData; until onBeforeStepInstall or reload has run, it is null,
     * editMetaBeforeSave writes nothing and getShareTitle returns null.
     */
    private var enterClassBean: EnterClassBean? = null
    /**
     * Assigned in onStepShowInFront or onAllGuidesComplete only when tips are configured, and set
     * back to null in onStepHide, so each showing of the step gets a fresh manager.
     */
    private var taskTipManager: CourseTipManager? = null
    /**
     * Set to true once per fragment instance and never reset in this class, so later showings only
     * replay showFirstGuide.
     */
    private var hasInitOnce = false

    override fun supportEngineerCourse(): Boolean {
        return isSupportEngineerCourse()
    }

    /**
     * Scoped to this fragment; the control view posts click strings into its clickEvent, and the
     * observer below reads them.
     */
    private val leftTopVm: BcmCtrlViewVM by lazy {
        ViewModelProvider(this)[BcmCtrlViewVM::class.java]
    }

    /**
     * Built on first access and cached by lazy, so it stays null for good if the fragment had no
     * context at that moment; the first access must also come while the fragment's view exists,
     * because the observer below uses viewLifecycleOwner.
     */
    private val bcmCtrlView: BcmCtrlView? by lazy {
        context?.let {
            BcmCtrlView(it).apply {
                id = R.id.btn_test_1
                bindClickVm(leftTopVm)
                // The observer is tied to the view lifecycle, so it stops when the view is
                // destroyed.
                leftTopVm.clickEvent.observe(viewLifecycleOwner) {
                    handTopLeftClickEvent(it)
                }
                // This listener and the two below only report the clicked view to analytics
                // tracking.
                setOnShowTopMenuListener {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                setOnSubmitListener {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                setOnHelpListener {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                // The tips click also goes to the tip manager, and does nothing there when no
                // manager exists.
                setOnTipsListener { it1 ->
                    taskTipManager?.onClickTipsView()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it1)
                }
            }
        }
    }

    /**
     * Strings other than the three handled here are ignored. In both done paths, the unlock report
     * and next() run only inside the completion callback, so the step advances only after the
     * submit or save has called back.
     */
    internal fun handTopLeftClickEvent(s: String) {
        when (s) {
            "CLICK_MENU" -> {
                onTopMenuClick()
            }
            "CLICK_LOOK_BACK" -> {
                goLookBackVideo()
            }
            "CLICK_DONE" -> {
                // Counts as a guide work only when isGuideWork is exactly 1; missing step data or
                // any other value takes the save path with SaveType.DONE.
                val isGuide = getCurrentStepData()?.robotDetail?.isGuideWork == 1
                if (isGuide) {
                    handleSubmit(true) {
                        reportStepUnlock(this)
                        next()
                    }
                } else {
                    realSaveWorkAndPublish(SaveType.DONE) {
                        reportStepUnlock(this)
                        next()
                    }
                }
            }
        }
    }

    /**
     * Set before look-back saves the work, so that onStepHide skips its own save for that hide;
     * onStepHide resets it afterwards.
     */
    private var clickedLookBack = false
    private fun goLookBackVideo() {
        clickedLookBack = true
        // An exception thrown while the save is being started is only logged, and clickedLookBack
        // stays true until the next onStepHide.
        runCatching {
            realSaveWorkAndPublish {
                lookBack()
                CmHelper.sendNemoVideoClickEvent(context, "", getReportParams())
            }
        }.onFailure {
            MLog.d(TAG, "helpPopup show error")
        }
    }

    override fun onResume() {
        super.onResume()
        taskTipManager?.onResume()
    }

    /**
     * Reading bcmCtrlView here triggers its lazy construction.
     */
    override fun createLeftTopView(): View? {
        return bcmCtrlView
    }

    override fun clickRunOrStop() {
        super.clickRunOrStop()
        // Read after super.clickRunOrStop(), so visibility follows the run state as the base class
        // leaves it: hidden while running, visible when stopped.
        bcmCtrlView?.visibility = if (isRuning()) View.GONE else View.VISIBLE
    }

    override fun onBeforeStepInstall() {
        super.onBeforeStepInstall()
        // Builds enterClassBean and the worksEvent arguments from the current step before the step
        // is installed.
        setRobotData(getCurrentStepData())
    }

    /**
     * Takes over the reload until saving has finished. Old observers are removed first so that
     * only one callback waits. The callback runs the first time isSavingWork is seen as false, and
     * the observer then removes itself. The method always returns true.
     */
    override fun interruptReload(callback: () -> Unit): Boolean {
        isSavingWork.removeObservers(viewLifecycleOwner)
        isSavingWork.observe(viewLifecycleOwner) {
            if (!it) {
                callback()
                isSavingWork.removeObservers(viewLifecycleOwner)
            }
        }
        return true
    }

    /**
     * Copies the class context into the work's metadata extras. Zero ids and a zero courseType are
     * left out; the later keys are written every time, even when null. Nothing is written if
     * metaVO, extraDatas or enterClassBean is null. Example: setRobotData fixes courseType at 10,
     * so "courseType" becomes "10".
     */
    override fun editMetaBeforeSave(metaVO: RobotMetaVO?) {
        metaVO?.extraDatas?.apply {
            enterClassBean?.apply {
                if (linkId != 0L) {
                    set("linkId", linkId.toString())
                }
                if (termId != 0L) {
                    set("termId", termId.toString())
                }
                if (courseId != 0L) {
                    set("courseId", courseId.toString())
                }
                if (courseType != 0) {
                    set("courseType", courseType.toString())
                }
                if (packageId != 0L) {
                    set("packageId", packageId.toString())
                }
                if (workId != 0L) {
                    set("workId", workId.toString())
                }
                set("shareTitle", getShareTitle())
                set("stepId", getCurrentStepData()?.id)
                set("shareDescription", shareDescription)
                set("workName", workName)
                set("workState", workState.toString())
                set("presetBcmUrl", bcmUrl)
            }
        }
    }

    /**
     * Builds a new bean on every call, so nothing carries over from the previous step. Step fields
     * come from currentStepData, while materialName is read from getCurrentStepData(). Example:
     * courseName "Robots" with materialName "Arm" gives the work name "Robots-Arm".
     */
    private fun setRobotData(currentStepData: NormalDetailStep?) {
        val enterClassBean = EnterClassBean()
        val courseName = getParser()?.staticCourse?.courseName
        val course = getParser()?.courseItem
        val link = getParser()?.staticLink
        val linkDynamic = getParser()?.dynamicLink
        val materialName = getCurrentStepData()?.robotDetail?.robotContent?.materialName
        // 作品来源
        enterClassBean.work_source = currentStepData?.work_source

        // 课程名
        enterClassBean.courseName = courseName ?: ""
        // courseType and source are fixed values, and stepType falls back to 6 when the step has
        // no type.
        enterClassBean.courseType = 10
        enterClassBean.courseId = course?.courseId ?: 0
        enterClassBean.packageId = course?.packageId ?: 0
        enterClassBean.termId = course?.termId ?: 0
        // 环节id
        enterClassBean.linkId = link?.id ?: 0

        // 环节名
        enterClassBean.linkName = link?.name ?: ""

        // 课程的机器人文件
        enterClassBean.bcmUrl = currentStepData?.robotDetail?.robotContent?.bcmUrl ?: ""

        // 云端作品id
        enterClassBean.workId = linkDynamic?.cloudWorkDetail?.workId?.toLong() ?: 0
        // 创作作品文件的名字
        enterClassBean.workName = enterClassBean.courseName + "-" + materialName

        // 作品状态
        enterClassBean.workState = queryWorkStatus(linkDynamic?.workDetail?.workState)
        // 云端作品文件地址
        enterClassBean.workBcmUrl = linkDynamic?.cloudWorkDetail?.workBcmUrl ?: ""

        // 当前步骤id
        enterClassBean.stepId = currentStepData?.id
        // stepType
        enterClassBean.stepType = currentStepData?.type ?: 6
        // 进入的步骤名字
        enterClassBean.stepName = currentStepData?.name
        // 是否已完成
        enterClassBean.wasDone = linkDynamic?.wasDone ?: false
        enterClassBean.source = 1

        // 是否是闯关
        enterClassBean.isChallenge = false

        // 是否从详情页
        enterClassBean.isFromDetailPage = false

        // 封面路径
        val bcmOldId: Long? = currentStepData?.robotDetail?.robotContent?.materialId
        // The cover path comes from the local robot record found by material id and course id.
        // Example: bcmPath "/r/x" gives "/r/x.cover", and updateWorksEvent turns that back into
        // "/r/x.bcm". With no record, coverPath stays unset.
        val bcmOldBean = RobotDaoHelper.queryRobotByID(bcmOldId, getParser()?.staticCourse?.courseId)
        if (bcmOldBean != null) {
            enterClassBean.coverPath = bcmOldBean.bcmPath + ".cover"
            MLog.d(TAG, "步骤预加载开始 coverPath = ${enterClassBean.coverPath}")
        } else {
            MLog.d(TAG, "步骤预加载失败")
        }

        // 作品描述
        val robotExtra = currentStepData?.robotDetail?.description ?: ""
        enterClassBean.shareDescription = robotExtra

        enterClassBean.coursePreviewUrl = getParser()?.courseItem?.coursePreviewUrl
        enterClassBean.packageName = getParser()?.dynamicCourse?.packageName

        // Stored before the event is built, so the lesson and term ids below are read back through
        // this.enterClassBean.
        this.enterClassBean = enterClassBean

        val event = RobotWorksEvent()
        event.type = 1
        event.isLesson = true
        event.lessonId = this.enterClassBean?.courseId ?: 0
        event.termId = this.enterClassBean?.termId ?: 0
        event.name = enterClassBean.workName ?: ""
        val bundle =
            Bundle().apply {
                putSerializable("worksEvent", event)
                putInt("pageStyle", 2)
            }
        // Replaces all earlier arguments, including those from a previous call.
        arguments = bundle
    }

    /**
     * worksEvent is patched from enterClassBean after the base setup and before init() runs.
     */
    override fun initMBcm() {
        super.initMBcm()
        updateWorksEvent()
        init()
    }

    /**
     * Order: base reload, then the bean is rebuilt from the new step, worksEvent is patched, and
     * the editor switches to it; the switch is skipped when worksEvent is null.
     */
    override fun reload(step: NormalDetailStep?) {
        super.reload(step)
        setRobotData(step)
        updateWorksEvent()
        worksEvent?.apply {
            changeBcm(this)
        }
    }

    override fun onStepShowInFront() {
        super.onStepShowInFront()
        // The help view shows only on a step that is not the first, when the parser reports
        // neither homework nor live mode; a null parser or courseDetailLink hides it, because null
        // == false is false.
        bcmCtrlView?.showHideHelpView(!isFirstStep() && getParser()?.courseDetailLink?.isFromHomework == false && getParser()?.isLiveMode == false)
        bcmCtrlView?.showHideTipsView(isTaskTipsConfigured())
        if (isTaskTipsConfigured()) {
            taskTipManager = getTaskTipManager()
        }
        // If loading has not finished yet, onLoadBcmError or realLoadBcmDone runs the one-time
        // setup later, once the step is in front.
        if (isLoadComplete()) {
            if (!hasInitOnce) {
                doActionAfterLoadDoneAndStepVisibleOnce()
            } else {
                showFirstGuide()
            }
        }
        // The callback checks link completion and clears the report flag; it is invoked right
        // after being stored.
        setCompleteLinkCallback {
            checkCompleteLink(this)
            setStepHasReport(false)
        }
        getCompleteLinkCallback()?.invoke()
    }

    override fun onPause() {
        super.onPause()
        taskTipManager?.onPause()
    }

    /**
     * A failed load is marked first, so that isLoadSuccess() drives the error popup in the
     * one-time setup; when the step is not in front, onStepShowInFront does the setup later.
     */
    override fun onLoadBcmError(error: Exception?) {
        super.onLoadBcmError(error)
        loadResourceFail()
        if (isStepShowInFront()) {
            doActionAfterLoadDoneAndStepVisibleOnce()
        }
    }

    /**
     * Same flow as the error case, but marks success, so the one-time setup shows the guide.
     */
    override fun realLoadBcmDone() {
        super.realLoadBcmDone()
        loadResourceSuccess()
        if (isStepShowInFront()) {
            doActionAfterLoadDoneAndStepVisibleOnce()
        }
    }

    /**
     * Whichever of load-done or step-shown comes last triggers this, and the flag makes it run
     * only once. It copies the bean into courseClassBean, marks the robot opened in the database,
     * then shows either the error popup, whose dismissal finishes the link, or the first guide,
     * and always checks for a remote version update.
     */
    private fun doActionAfterLoadDoneAndStepVisibleOnce() {
        if (hasInitOnce) return
        hasInitOnce = true
        courseClassBean?.copyFromEnterClassBean(enterClassBean, getShareTitle())
        updateDB()
        if (!isLoadSuccess()) {
            // 离开页面
            creationPopHelper?.showLoadBcmError {
                finishLink()
            }
        } else {
            showFirstGuide()
        }
        checkRemoteVersionUpdate()
    }

    private fun showFirstGuide() {
        bcmCtrlView?.showHideHelpView(!isFirstStep() && getParser()?.courseDetailLink?.isFromHomework == false && getParser()?.isLiveMode == false)
        // Created on first use and reused on later showings.
        if (guideHelper == null) {
            guideHelper = CSRobotGuideHelper()
        }
        val rootView = view as? ViewGroup
        // If the root view is not a ViewGroup, rootView and both button lookups are null. When the
        // guides finish, onAllGuidesComplete starts the task tips.
        guideHelper?.startGuide(rootView, bcmCtrlView, rootView?.findViewById<View?>(R.id.bluetooth_btn), rootView?.findViewById<View?>(R.id.run), activity) {
            onAllGuidesComplete()
        }
    }

    // 作品名为空时用课程名称作标题
    private fun getShareTitle(): String? =
        enterClassBean?.workName?.let {
            // When workName is null the let block is skipped and the result is null. An empty name
            // becomes "挑战-" plus the course name for a challenge, or the bare course name
            // otherwise. A name built by setRobotData always contains "-", so it is never empty.
            if (it.isNotEmpty()) {
                it
            } else {
                if (enterClassBean?.isChallenge == true) {
                    "挑战-${enterClassBean?.courseName}"
                } else {
                    "${enterClassBean?.courseName}"
                }
            }
        }

    /**
     * When the local record is found, its first opening sets opened and posts RobotRefreshEvent;
     * the record is then written back on every call, opened or not.
     */
    private fun updateDB() {
        val rebotBaseBean = RobotDaoHelper.queryRobotByID(getCurrentStepData()?.robotDetail?.robotContent?.materialId, enterClassBean?.courseId)
        rebotBaseBean?.let {
            if (!it.opened) {
                it.opened = true
                EventBus.getDefault().post(RobotRefreshEvent())
            }
            RobotDaoHelper.insertAll(it)
        }
    }

    /**
     * Saves on every hide unless look-back already saved, then releases the tip manager so the
     * next showing creates a new one.
     */
    override fun onStepHide() {
        super.onStepHide()
        if (!clickedLookBack) {
            realSaveWorkAndPublish()
        }
        clickedLookBack = false
        taskTipManager?.onStepHide()
        taskTipManager = null
    }

    /**
     * Two steps match when their robot material ids are equal, which includes the case where both
     * are null.
     */
    override fun compareTo(step: NormalDetailStep?): Boolean {
        return getCurrentStepData()?.robotDetail?.robotContent?.materialId == step?.robotDetail?.robotContent?.materialId
    }

    /**
     * The tip manager is also told the step is hidden, because onStepHide may come later.
     */
    private fun next() {
        goNextStep("Nemo")
        taskTipManager?.onStepHide()
    }

    /**
     * Only ACTION_DOWN counts, and only while the link is unfinished, as user interaction for the
     * tip timing.
     */
    override fun handActTouchEvent(event: MotionEvent?) {
        super.handActTouchEvent(event)
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                getCourseAnchor()?.apply {
                    if (!isLinkFinished) {
                        taskTipManager?.onUserInteract()
                    }
                }
            }
        }
    }

    /**
     * lessonId is copied only when the bean exists, while isLesson is true only for a positive
     * course id and false when the bean is null. Without a cover path the method returns early and
     * srcPath is left unchanged.
     */
    private fun updateWorksEvent() {
        enterClassBean?.let { classBean ->
            worksEvent?.apply {
                lessonId = classBean.courseId
            }
        }
        worksEvent?.apply {
            this.isLesson = (enterClassBean?.courseId ?: 0) > 0
        }
        val coverPath = enterClassBean?.coverPath
        if (coverPath.isNullOrBlank()) {
            return
        }
        val filePath = enterClassBean?.coverPath ?: ""
        if (filePath.isNotEmpty()) {
            worksEvent?.apply {
                // Keeps the text before the first ".cover": "/r/x.cover" gives "/r/x.bcm".
                srcPath = filePath.split(".cover")[0] + ".bcm"
            }
        }
    }

    /**
     * Does nothing once the fragment is detached or its activity destroyed; otherwise it saves and
     * finishes the link in the save callback.
     */
    override fun handleQuite() {
        if (isDetached) return
        if (activity?.isDestroyed == true) return
        realSaveWorkAndPublish {
            finishLink()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from tip manager teardown is swallowed, so fragment destruction continues.
        runCatching {
            taskTipManager?.onDestroy()
        }
    }

    /**
     * Created lazily in showFirstGuide.
     */
    private var guideHelper: CSRobotGuideHelper? = null

    /**
     * 任务提示相关
     */
    private fun isTaskTipsConfigured(): Boolean {
        return getCurrentStepData().isTaskTipConfigured()
    }

    // 按需创建
    private fun getTaskTipManager(): CourseTipManager? {
        // Caches the manager; while tips are not configured it stays null and each call tries
        // again.
        if (taskTipManager == null) {
            taskTipManager = createTipManager()
        }
        return taskTipManager
    }

    private fun createTipManager(): CourseTipManager? {
        // Returns null for steps without tips, so callers leave the manager null.
        if (!isTaskTipsConfigured()) return null
        val taskV2 = getCurrentStepData()?.robotDetail?.taskV2
        val tipsV2 = getCurrentStepData()?.robotDetail?.tipsV2List
        // Both JSON strings come from the current step's robot detail.
        val task = GsonUtil.parseGson(taskV2)
        val tips = GsonUtil.parseGson(tipsV2)
        return CourseTipManager(context, taskTipHelper, task, tips)
    }

    private fun onAllGuidesComplete() {
        if (isTaskTipsConfigured()) {
            getTaskTipManager()?.onTaskTipReady()
        }
    }

    /**
     * Connects the tip manager to this fragment's views.
     */
    private val taskTipHelper =
        object : TaskTipHelper(this) {
            override fun getTaskTipViewRect(result: (Rect?) -> Unit) {
                val rect = Rect()
                // If the control view or the tips icon is missing, an empty Rect is passed instead
                // of null.
                bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlTips)?.getGlobalVisibleRect(rect)
                result.invoke(rect)
            }

            override fun onTaskDismiss(time: Long) {
                super.onTaskDismiss(time)
            }

            override fun lastUnlockedTipCompleteUnlocking() {
                // do nothing
            }
        }

    /**
     * Constant answers to the host's step queries; none of them depends on step state.
     */
    override fun shouldShowCourseTopPop(): Boolean {
        return true
    }

    override fun handErrorByFather(): Boolean {
        return false
    }

    override fun isNeedQuitBtn(): Boolean {
        return false
    }

    override fun handPreBtnSelf(): Boolean {
        return true
    }

    override fun handNextBtnSelf(): Boolean {
        return true
    }


    /**
     * The members from here on pass calls to courseStepHelper unchanged; only needToInitBcm, which
     * is always true, and onDestroyView, which only calls super, do not.
     */
    override fun adaptNotch() {
        courseStepHelper.adaptNotch()
    }

    override fun bindCourseLink(course: ICourseLink) {
        courseStepHelper.bindCourseLink(course)
    }

    override fun bindFragment(fragment: Fragment) {
        courseStepHelper.bindFragment(fragment)
    }

    override fun checkCompleteLink(step: ICourseStep?): Boolean {
        return courseStepHelper.checkCompleteLink(step)
    }

    override fun destroyVideo() {
        courseStepHelper.destroyVideo()
    }

    override fun finishLink() {
        courseStepHelper.finishLink()
    }

    override fun getActualPlayTime(): CoursePlayLength? {
        return courseStepHelper.getActualPlayTime()
    }

    override fun getCbReportHelper(): ClassBoardReportHelper? {
        return courseStepHelper.getCbReportHelper()
    }

    override fun getClassBoardReportHelper(): ClassBoardReportHelper {
        return courseStepHelper.getClassBoardReportHelper()
    }

    override fun getClickQuitCallBack(): ((v: View) -> Unit)? {
        return courseStepHelper.getClickQuitCallBack()
    }

    override fun getCompleteLinkCallback(): (() -> Unit)? {
        return courseStepHelper.getCompleteLinkCallback()
    }

    override fun getCourseAnchor(): ICourseLink? {
        return courseStepHelper.getCourseAnchor()
    }

    override fun getCurrentStepData(): NormalDetailStep? {
        return courseStepHelper.getCurrentStepData()
    }

    override fun getExtraInfo(needScreen: Boolean, highQuality: Boolean, callback: ((BcmProtocol?) -> Unit)?) {
        courseStepHelper.getExtraInfo(needScreen, highQuality, callback)
    }

    override fun getFragment(): Fragment? {
        return courseStepHelper.getFragment()
    }

    override fun getLastShowTime(): Long? {
        return courseStepHelper.getLastShowTime()
    }

    override fun getLoadSuccessCallback(): (() -> Unit)? {
        return courseStepHelper.getLoadSuccessCallback()
    }

    override fun getParser(): ICourseStepParser? {
        return courseStepHelper.getParser()
    }

    override fun getReportParams(): HashMap<String, String> {
        return courseStepHelper.getReportParams()
    }

    override fun getScreenShotRootView(): View? {
        return courseStepHelper.getScreenShotRootView()
    }

    override fun goNextStep(result: String, show: Boolean) {
        courseStepHelper.goNextStep(result, show)
    }

    override fun goStep(stepId: String): Boolean {
        return courseStepHelper.goStep(stepId)
    }

    override fun isFirstStep(): Boolean {
        return courseStepHelper.isFirstStep()
    }

    override fun isLastStep(): Boolean {
        return courseStepHelper.isLastStep()
    }

    override fun isLoadComplete(): Boolean {
        return courseStepHelper.isLoadComplete()
    }

    override fun isLoadOccursException(): Boolean {
        return courseStepHelper.isLoadOccursException()
    }

    /**
     * Load success is kept as a property of the helper, and setLoadSuccess writes that same
     * property.
     */
    override fun isLoadSuccess(): Boolean {
        return courseStepHelper.isLoadSuccess
    }

    override fun isPreloadComplete(): Boolean {
        return courseStepHelper.isPreloadComplete()
    }

    override fun isPreloadEnable(): Boolean {
        return courseStepHelper.isPreloadEnable()
    }

    override fun isReloadEnable(): Boolean {
        return courseStepHelper.isReloadEnable()
    }

    override fun isStepFinished(): Boolean {
        return courseStepHelper.isStepFinished()
    }

    override fun isStepShowInFront(): Boolean {
        return courseStepHelper.isStepShowInFront()
    }

    override fun isSupportEngineerCourse(): Boolean {
        return courseStepHelper.isSupportEngineerCourse()
    }

    override fun loadResourceFail() {
        courseStepHelper.loadResourceFail()
    }

    override fun loadResourceSuccess() {
        courseStepHelper.loadResourceSuccess()
    }

    override fun lookBack() {
        courseStepHelper.lookBack()
    }

    /**
     * Always true, so the editor is initialised for every robot step.
     */
    override fun needToInitBcm(): Boolean {
        return true
    }

    override fun onBeforeStepHide() {
        courseStepHelper.onBeforeStepHide()
    }

    override fun onCurrentDataChangedWhenReuse() {
        courseStepHelper.onCurrentDataChangedWhenReuse()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStepResourcePreload() {
        courseStepHelper.onStepResourcePreload()
    }

    override fun onStepShow() {
        courseStepHelper.onStepShow()
    }

    override fun onStepShowInFrontMaiDian() {
        courseStepHelper.onStepShowInFrontMaiDian()
    }

    override fun onSwitchStep() {
        courseStepHelper.onSwitchStep()
    }

    override fun playVideo(context: Context, clickVideoEvent: ClickVideoEvent) {
        courseStepHelper.playVideo(context, clickVideoEvent)
    }

    override fun reloadMaiDian(step: NormalDetailStep?) {
        courseStepHelper.reloadMaiDian(step)
    }

    override fun reportImExposure() {
        courseStepHelper.reportImExposure()
    }

    /**
     * Called from the done handler with the reportStepUnlock(this) form.
     */
    override fun reportStepUnlock(step: ICourseStep?, force: Boolean) {
        courseStepHelper.reportStepUnlock(step, force)
    }

    override fun screenShot(view: View, callback: (bitmap: Bitmap) -> Unit): Bitmap? {
        return courseStepHelper.screenShot(view, callback)
    }

    override fun setCbReportHelper(cbReportHelper: ClassBoardReportHelper?) {
        courseStepHelper.setCbReportHelper(cbReportHelper)
    }

    override fun setCompleteLinkCallback(completeLinkCallback: (() -> Unit)?) {
        courseStepHelper.setCompleteLinkCallback(completeLinkCallback)
    }

    override fun setCurrentStepData(currentStepData: NormalDetailStep?) {
        courseStepHelper.setCurrentStepData(currentStepData)
    }

    override fun setFirstStep(firstStep: Boolean) {
        courseStepHelper.setFirstStep(firstStep)
    }

    override fun setLastShowTime(lastShowTime: Long?) {
        courseStepHelper.setLastShowTime(lastShowTime)
    }

    override fun setLastStep(lastStep: Boolean) {
        courseStepHelper.setLastStep(lastStep)
    }

    override fun setLoadComplete(loadComplete: Boolean) {
        courseStepHelper.setLoadComplete(loadComplete)
    }

    override fun setLoadSuccess(loadSuccess: Boolean) {
        courseStepHelper.isLoadSuccess = loadSuccess
    }

    override fun setLoadSuccessCallback(loadSuccessCallback: (() -> Unit)?) {
        courseStepHelper.setLoadSuccessCallback(loadSuccessCallback)
    }

    override fun setLoading(loading: Boolean) {
        courseStepHelper.setLoading(loading)
    }

    override fun setParser(parser: ICourseStepParser?) {
        courseStepHelper.setParser(parser)
    }

    override fun setStepHasReport(stepHasReport: Boolean) {
        courseStepHelper.setStepHasReport(stepHasReport)
    }

    override fun showReward(result: String, goNext: (() -> Unit)?) {
        courseStepHelper.showReward(result, goNext)
    }

    override fun togglePlayVideo(play: Boolean) {
        courseStepHelper.togglePlayVideo(play)
    }

    override fun getStepHasReport(): Boolean = courseStepHelper.getStepHasReport()

    override fun canPreload(): Boolean = courseStepHelper.canPreload()

    /**
     * The last three members are expression-bodied forwards to the helper.
     */
    override fun loadResourceOccursException() = courseStepHelper.loadResourceOccursException()

    override fun onVideoControlViewVisibilityChanged(visible: Boolean) =
        courseStepHelper.onVideoControlViewVisibilityChanged(visible)
}
