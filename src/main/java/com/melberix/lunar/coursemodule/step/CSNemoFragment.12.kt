package com.melberix.lunar.coursemodule.step

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativecenter.utils.CreativeStatusBarUtil
import com.melberix.creativestore.jsbridge.bean.PluginJsBridgeBaseBean
import com.melberix.creativestore.jsbridge.listener.PluginMsgResultListener
import com.melberix.lunar.assist.CreateAssistManager
import com.melberix.lunar.assist.bean.CourseInfo
import com.melberix.lunar.assist.bean.Payload
import com.melberix.lunar.assist.utils.AssisGuideTimeTouchListener
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.bean.course.CourseTask
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.utils.PerformanceTracker
import com.melberix.lunar.coursemodule.utils.isTaskTipConfigured
import com.melberix.lunar.coursemodule.utils.reportdata.StepKey
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.LongTimeNoTouchHelper
import org.json.JSONObject

class CSNemoFragment : NewBcmFragment(), ICourseStep {

    private var assistGuideHelper: AssisGuideTimeTouchListener? = null
    private var createAssistManager: CreateAssistManager? = null
    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null
    var mLessonInfo: EnterClassBean? = null

    private val taskTipHelper = TaskTipHelper(this)
    private var taskTipManager: CourseTipManager? = null

    override fun onStatusChange(status: Int, state: Int) {
        super.onStatusChange(status, state)
        // State 1 shows the assist UI. The floating window and guide timer resume only outside
        // portrait, while the menu button depends only on assisDataStatus being above 0.
        if (state == 1) {
            if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                createAssistManager?.visibleWindow()
                assistGuideHelper?.restart()
            }
            // assisDataStatus is held on CreateAssistManager, not on this fragment, so this reads
            // whatever the last resetAssisDataStatus wrote.
            if (CreateAssistManager.assisDataStatus > 0) {
                topQuitMenu.setBcmChangeAssistVisible(View.VISIBLE)
            }
        } else {
            // Any other state hides the window and button and pauses the guide timer.
            createAssistManager?.goneWindow()
            assistGuideHelper?.onPause()
            topQuitMenu.setBcmChangeAssistVisible(View.GONE)
        }
    }


    override fun onRecievePluginAsyncMsg(form: PluginJsBridgeBaseBean?, callback: PluginMsgResultListener?) {
        Log.e("LunarBcmFragment", "onRecievePluginAsyncMsg: $form | $callback")
    }

    override fun onRecievePluginSyncMsg(form: PluginJsBridgeBaseBean?) {
        Log.e("LunarBcmFragment", "onRecievePluginAsyncMsg: $form")
    }

    override fun getLandScreenHeight(): Int {
        // Decor view height is 0 until the window has been laid out.
        return CreativeStatusBarUtil.getWindow(context).decorView.height
    }

    fun getCourseInfo(): CourseInfo {
        // Calling toString on a null value yields the text "null", so without mLessonInfo these
        // fields become "null" rather than empty. Only classCourseName falls back to "", and
        // stepTypeName may stay null.
        return CourseInfo(
            termId = mLessonInfo?.termId.toString(),
            courseId = mLessonInfo?.courseId.toString(),
            classCourseId = mLessonInfo?.packageId.toString(),
            classCourseName = parser?.courseItem?.packageName ?: "",
            courseName = mLessonInfo?.courseName.toString(),
            linkId = mLessonInfo?.linkId.toString(),
            linkName = mLessonInfo?.linkName.toString(),
            stepId = getCurrentStepData()?.id.toString(),
            stepType = mLessonInfo?.stepType.toString(),
            stepTypeName = getCurrentStepData()?.name
        )
    }

    //查询数据是否为空
    private fun resetAssisDataStatus() {
        // Status 0 only when tips materials are empty and either the rule list or the tool URL is
        // missing too; the assist window is then removed and the button hidden.
        if (getCurrentStepData()?.nemoDetail?.ruleList.isNullOrEmpty() || parser?.staticCourse?.toolUrl.isNullOrEmpty()) {
            if (getCurrentStepData()?.nemoDetail?.tipsContent?.tipsMaterials.isNullOrEmpty()) {
                createAssistManager?.removeWindow()
                createAssistManager = null
                CreateAssistManager.assisDataStatus = 0
                topQuitMenu.setBcmChangeAssistVisible(View.GONE)
                return
            }
        }

        // Remaining codes: rules and tool URL with tips gives 3, rules and tool URL without tips
        // gives 2, and tips alone (rules or tool URL missing) gives 1. For example, a step with
        // rules and tips but an empty tool URL ends at 1.
        if (!getCurrentStepData()?.nemoDetail?.ruleList.isNullOrEmpty() && !parser?.staticCourse?.toolUrl.isNullOrEmpty()) {
            if (!getCurrentStepData()?.nemoDetail?.tipsContent?.tipsMaterials.isNullOrEmpty()) {
                CreateAssistManager.assisDataStatus = 3
            } else {
                CreateAssistManager.assisDataStatus = 2
            }
        } else {
            CreateAssistManager.assisDataStatus = 1
        }
        topQuitMenu.setBcmChangeAssistVisible(View.VISIBLE)
        // The manager is created once, then refreshed with the current course info on later resets
        // rather than rebuilt.
        if (createAssistManager == null) {
            this.addAssistManager()
        } else {
            this.createAssistManager?.resetData(this.getCourseInfo())
        }
    }

    fun checkBlockEmpty(checkResult: (Boolean) -> Unit) {
        val json = PluginJsBridgeBaseBean(
            plugin_name = "NemoPlugin",
            payload = Payload("methodCall", "checkBlocksEmpty", null)
        )
        postMsgToPluginAsync(
            form = json,
            callback = {
                MLog.e("LunarBcmFragment", "checkBlockEmpty: +${it.isIs_success}|+${it.error_type}")
                if (it.isIs_success) {
                    val data = it.payload.toString()
                    // The payload must be JSON text holding a boolean "isEmpty"; getBoolean throws
                    // JSONException if the key is missing or not a boolean.
                    val isEmpty = JSONObject(data).getBoolean("isEmpty")
                    checkResult(isEmpty)
                } else {
                    // A failed plugin call is reported as not empty, so callers cannot tell a
                    // failure from blocks being present.
                    checkResult(false)
                }
            }
        )
    }

    private fun getStepKey(): StepKey? {
        // Null without lesson info or while the link is not complete; stepId inside the key may
        // still be null.
        val currentLessonInfo = mLessonInfo ?: return null
        if (parser?.staticLink?.isComplete == true) {
            val currentStepData = getCurrentStepData()
            return StepKey(
                termId = currentLessonInfo.termId,
                courseId = currentLessonInfo.courseId,
                linkId = currentLessonInfo.linkId,
                stepId = currentStepData?.id
            )
        } else {
            return null
        }
    }

    //是否是任务tip
    private fun isTaskTipsConfigured(): Boolean {
        return getCurrentStepData().isTaskTipConfigured()
    }

    private fun getTaskTipManager(): CourseTipManager? {
        // Only a non-null manager is cached. When tips are not configured, createTipManager
        // returns null and is tried again on the next call.
        if (taskTipManager == null) {
            taskTipManager = createTipManager()
        }
        return taskTipManager
    }

    private fun createTipManager(): CourseTipManager? {
        // Returns null when the current step has no task tips configured.
        if (!isTaskTipsConfigured()) return null
        val toolTips = getCurrentStepData()?.nemoDetail?.taskV2
        val mainTips = getCurrentStepData()?.nemoDetail?.tipsV2List

        var taskTips: CourseTask? = toolTips
        return CourseTipManager(context, taskTipHelper, GsonUtil.parseGson(taskTips), GsonUtil.parseGson(mainTips))
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The no-touch timer is paused while hidden and restarted when shown; it stays null until
        // all guides complete.
        if (hidden) {
            longTimeNoTouchHelper?.pause()
        } else {
            longTimeNoTouchHelper?.start()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        PerformanceTracker.startTracing()
    }

    /**
     * 所有的引导展示完毕
     * */
    private fun onAllGuidesComplete() {
        // The no-touch timer starts only after every guide has been shown, so guide time does not
        // count as idle time.
        initLongTimeNoTouchHelper()
        if (isTaskTipsConfigured()) {
            val taskTipManager = getTaskTipManager()
            taskTipManager?.onTaskTipReady()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initPopAdView() {
    }

    /**
     * Most ICourseStep members below forward to this helper; those returning constants or doing
     * nothing fix this step's own behaviour.
     */
    private val courseStepHelper = CourseStepHelper()

    override fun adaptNotch() {
        courseStepHelper.adaptNotch()
    }

    override fun bindCourseLink(course: ICourseLink) {
        courseStepHelper.bindCourseLink(course)
    }

    override fun bindFragment(fragment: androidx.fragment.app.Fragment) {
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

    override fun getActualPlayTime(): CoursePlayLength {
        return courseStepHelper.getActualPlayTime()
    }

    override fun getCbReportHelper(): com.melberix.lunar.util.ClassBoardReportHelper {
        return courseStepHelper.getCbReportHelper()
    }

    override fun getClassBoardReportHelper(): com.melberix.lunar.util.ClassBoardReportHelper {
        return courseStepHelper.getClassBoardReportHelper()
    }

    override fun getClickQuitCallBack(): (view: View) -> kotlin.Unit {
        return courseStepHelper.getClickQuitCallBack()
    }

    override fun getCompleteLinkCallback(): () -> kotlin.Unit {
        return courseStepHelper.getCompleteLinkCallback()
    }

    override fun getCourseAnchor(): ICourseLink {
        return courseStepHelper.getCourseAnchor()
    }

    override fun getCurrentStepData(): NormalDetailStep? {
        return courseStepHelper.getCurrentStepData()
    }

    override fun getFragment(): androidx.fragment.app.Fragment {
        return courseStepHelper.getFragment()
    }

    override fun getLastShowTime(): Long? {
        return courseStepHelper.getLastShowTime()
    }

    override fun getLoadSuccessCallback(): () -> kotlin.Unit {
        return courseStepHelper.getLoadSuccessCallback()
    }

    override fun getParser(): ICourseStepParser? {
        return courseStepHelper.getParser()
    }

    override fun getReportParams(): HashMap<String, String> {
        return courseStepHelper.getReportParams()
    }

    override fun getScreenShotRootView(): View {
        return courseStepHelper.getScreenShotRootView()
    }

    override fun goNextStep(result: String, isAutoTag: Boolean) {
        courseStepHelper.goNextStep(result, isAutoTag)
    }

    override fun goStep(stepId: String): Boolean {
        return courseStepHelper.goStep(stepId)
    }

    /**
     * Both return true, so this step handles the next and previous buttons itself.
     */
    override fun handNextBtnSelf(): Boolean {
        return true
    }

    override fun handPreBtnSelf(): Boolean {
        return true
    }

    /**
     * No video here, which is why the video hooks below do nothing.
     */
    override fun hasVideo(): Boolean {
        return false
    }

    override fun hideVideo() {
        // nothing
    }

    override fun initVideoView(outsideVideoLayout: FrameLayout?, model: Int) {
        // nothing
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

    override fun isNeedQuitBtn(): Boolean {
        return false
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

    override fun needGuideView(): Boolean {
        return false
    }



    override fun onStatusChangeFromRun() {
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

    override fun onTopMenuClick() {
        // nothing
    }

    override fun playVideo(context: Context, clickVideoEvent: cn.melberix.cv.imview.entity.event.ClickVideoEvent) {
        courseStepHelper.playVideo(context, clickVideoEvent)
    }

    override fun reloadMaiDian(step: NormalDetailStep?) {
        courseStepHelper.reloadMaiDian(step)
    }

    override fun reportImExposure() {
        courseStepHelper.reportImExposure()
    }

    override fun reportStepUnlock(step: ICourseStep?, isLocal: Boolean) {
        courseStepHelper.reportStepUnlock(step, isLocal)
    }

    override fun screenShot(view: View, result: (Bitmap) -> kotlin.Unit): Bitmap? {
        return courseStepHelper.screenShot(view, result)
    }

    override fun setCbReportHelper(helper: com.melberix.lunar.util.ClassBoardReportHelper?) {
        courseStepHelper.setCbReportHelper(helper)
    }

    override fun setCompleteLinkCallback(callback: (() -> kotlin.Unit)?) {
        courseStepHelper.setCompleteLinkCallback(callback)
    }

    override fun setCurrentStepData(step: NormalDetailStep?) {
        courseStepHelper.setCurrentStepData(step)
    }

    override fun setFirstStep(isFirst: Boolean) {
        courseStepHelper.setFirstStep(isFirst)
    }

    override fun setLastShowTime(lastShowTime: Long?) {
        courseStepHelper.setLastShowTime(lastShowTime)
    }

    override fun setLastStep(isLast: Boolean) {
        courseStepHelper.setLastStep(isLast)
    }
}
