package com.melberix.lunar.coursemodule.step

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.entity.event.ClickVideoEvent
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.ui.tasktip.bean.BubbleLocationByTipsBtn
import com.melberix.callmodule.constant.VCStatus
import com.melberix.lunar.bean.course.CourseMaterialWorkCache
import com.melberix.lunar.bean.course.CoursePlayLength
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.From
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.showBubble
import com.melberix.lunar.coursemodule.data.PythonWorkIdCacheHelper
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStepHelper
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.im.ImCatViewConfig
import com.melberix.lunar.coursemodule.utils.CMButtonType
import com.melberix.lunar.data.ToolsSdkMediaCallback
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.livemodule.data.BcmProtocol
import com.melberix.lunar.util.ClassBoardReportHelper
import com.melberix.lunar.util.sensors.SensorsCustomReport
import java.util.HashMap
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Python step shown inside a course. The editor comes from PythonFragment. Course-step calls are
 * passed to courseStepHelper, and IM view and presence calls to imDataAwareStepHelper, so this
 * class keeps no step state of its own apart from the call status and the play bubble.
 */
class CSPythonFragment : PythonFragment(), ICourseStep, IMDataAwareStep, IMWorkMsgInterface,
    PythonToolListener {

    /**
     * Latest status passed to receiveAgoraVoiceCallState. It stays Idle until the first call.
     */
    private val _callStateFlow = MutableStateFlow(VCStatus.Idle)
    private val courseStepHelper = CourseStepHelper()

    private var playPromptBubble: CustomPopup? = null

    /**
     * Always false for this step.
     */
    override fun isNeedQuitBtn(): Boolean = false
    private val imDataAwareStepHelper: IMDataAwareStepHelper = IMDataAwareStepHelper()

    /**
     * The tools panel gets its flags from the anchor's current call state, not from the passed
     * status. A missing anchor or call state counts as not connected, so the panel gets (false,
     * false).
     */
    override fun receiveAgoraVoiceCallState(state: VCStatus) {
        _callStateFlow.value = state
        val currentCallState = getCourseAnchor()?.getCurrentCallState()
        val audioOrVideoConnected = currentCallState?.isConnected() == true
        val isVideoConnected = currentCallState?.isConnectedVideo() == true

        // The first flag is true for an audio or video connection. The second is true only for
        // video.
        getPythonToolsHelper()?.onCallStateChange(audioOrVideoConnected, isVideoConnected)
    }

    override fun initVoiceCallListener() {
        // The SDK asks for the status on demand, so each reply reads the call state at the time it
        // is asked. A missing anchor answers false. The second reply argument is always null.
        getPythonToolsHelper()?.setCallStateListener(ToolsSdkMediaCallback(
            onGetAudioInCallStatus = { _, reply ->
                reply(getCourseAnchor()?.getCurrentCallState()?.isConnected() == true, null)
            },
            onGetVideoInCallStatus = { _, reply ->
                reply(getCourseAnchor()?.getCurrentCallState()?.isConnectedVideo() == true, null)
            },
        ))
    }

    fun showPlayPrompt() {
        // Returns early while the bubble is still showing, so repeated calls never stack a second
        // bubble.
        if (playPromptBubble?.isShow() == true)
            return
        // Any exception thrown while looking up the play button is swallowed, and no bubble is
        // shown.
        runCatching {
            getPythonToolsHelper()?.getButtonLocation(CMButtonType.PYTHON_PLAY) { rect ->
                context?.let {
                    playPromptBubble = showBubble(it, rect, BubbleLocationByTipsBtn.RIGHT)
                }
            }
        }
    }

    /**
     * Passed straight to courseStepHelper. The immediately, reset and result arguments are handed
     * on unchanged.
     */
    override fun getExtraInfo(immediately: Boolean, reset: Boolean, result: ((BcmProtocol?) -> Unit)?) {

        courseStepHelper.getExtraInfo(immediately, reset, result)
    }

    /**
     * Sends the run event for this step. Each nullable id goes through toString, so a missing
     * course item or link is sent as the text "null", not left out.
     */
    fun reportRunResult() {
        val courseId = getParser()?.getStaticCourse()?.courseId
        val materialId = getCurrentStepData()?.pythonDetail?.pythonContent?.materialId
        // A result of 0 is treated as no cached work id.
        var workId = CourseMaterialWorkCache.getWorkId(courseId, materialId)
        // No work id in the course cache: fall back to the one cached for the Python material
        if (workId == 0L) {
            workId =
                PythonWorkIdCacheHelper.getCacheWordId(getCurrentStepData()?.pythonDetail?.pythonContent?.materialId?.toInt()
                    ?: 0)
        }
        val staticLink = getParser()?.getStaticLink()
        val courseItem = getParser()?.getCourseItem()
        val currentStepData = getCurrentStepData()

        SensorsCustomReport.reportRunResult(
            courseItem?.packageName,
            courseItem?.packageId.toString(),
            courseItem?.termName,
            courseItem?.termId.toString(),
            courseItem?.courseName,
            courseItem?.courseId.toString(),
            staticLink?.name,
            staticLink?.id.toString(),
            currentStepData?.name,
            currentStepData?.id,
            workId.toString(),
            "python",
        )
    }

    override fun bindCourseLink(course: ICourseLink) {
        courseStepHelper.bindCourseLink(course)
    }

    override fun bindFragment(fragment: Fragment) {
        courseStepHelper.bindFragment(fragment)
    }

    override fun changeTeacherStatusChange(status: OnlineStatus) {
        imDataAwareStepHelper.changeTeacherStatusChange(status)
    }

    override fun changeUnreadCount(unreadCount: Int, isVisible: Boolean) {
        imDataAwareStepHelper.changeUnreadCount(unreadCount, isVisible)
    }

    override fun checkCompleteLink(previousStep: ICourseStep?): Boolean =
        courseStepHelper.checkCompleteLink(previousStep)

    override fun checkStatesBeforeFinishLink(context: Context?, finish: ((Int?) -> Unit)?) =
        courseStepHelper.checkStatesBeforeFinishLink(context, finish)

    override fun destroyVideo() {
        courseStepHelper.destroyVideo()
    }

    override fun finishLink(): Unit = courseStepHelper.finishLink()

    override fun getActualPlayTime(): CoursePlayLength = courseStepHelper.getActualPlayTime()

    override fun getCbReportHelper(): ClassBoardReportHelper? =
        courseStepHelper.getCbReportHelper()

    override fun getClassBoardReportHelper(): ClassBoardReportHelper? =
        courseStepHelper.getClassBoardReportHelper()

    override fun getClickQuitCallBack(): (View) -> Unit = courseStepHelper.getClickQuitCallBack()

    override fun getCompleteLinkCallback(): (() -> Unit)? =
        courseStepHelper.getCompleteLinkCallback()

    override fun getCourseAnchor(): ICourseLink? = courseStepHelper.getCourseAnchor()

    override fun getCurrentStepData(): NormalDetailStep? =
        courseStepHelper.getCurrentStepData()

    override fun getFragment(): Fragment? = courseStepHelper.getFragment()

    override fun getImCatView(resultCallback: (View) -> Unit) =
        imDataAwareStepHelper.getImCatView(resultCallback)

    override fun getIsShowImView(): Boolean = imDataAwareStepHelper.getIsShowImView()

    override fun getLastShowTime(): Long? = courseStepHelper.getLastShowTime()

    override fun getLoadSuccessCallback(): (() -> Unit)? =
        courseStepHelper.getLoadSuccessCallback()

    override fun getParser(): ICourseStepParser? = courseStepHelper.getParser()

    override fun getReportParams(): HashMap<String, String> =
        courseStepHelper.getReportParams()

    override fun goNextStep(result: String, isHandByMiao: Boolean): Unit =
        courseStepHelper.goNextStep(result, isHandByMiao)

    override fun goStep(stepId: String): Boolean = courseStepHelper.goStep(stepId)

    /**
     * Always true, for both the next and previous buttons.
     */
    override fun handNextBtnSelf(): Boolean = true

    override fun handNotchScreen() {
    }

    override fun handPreBtnSelf(): Boolean = true

    override fun hasShowImView(rootView: ViewGroup): Boolean =
        imDataAwareStepHelper.hasShowImView(rootView)

    override fun hideImCatView() = imDataAwareStepHelper.hideImCatView()

    override fun hideImView() = imDataAwareStepHelper.hideImView()

    override fun isFirstStep(): Boolean = courseStepHelper.isFirstStep()

    override fun isLastStep(): Boolean = courseStepHelper.isLastStep()

    override fun isLoadComplete(): Boolean = courseStepHelper.isLoadComplete()

    override fun isLoadOccursException(): Boolean = courseStepHelper.isLoadOccursException()

    /**
     * Always false: this fragment is the course step, not a local Python editor.
     */
    override fun isLocalPython(): Boolean = false

    override fun isPreloadComplete(): Boolean = courseStepHelper.isPreloadComplete()

    override fun isPreloadEnable(): Boolean = courseStepHelper.isPreloadEnable()

    override fun isReloadEnable(): Boolean = courseStepHelper.isReloadEnable()

    override fun isStepFinished(): Boolean = courseStepHelper.isStepFinished()

    /**
     * This is the IM helper's front-state flag. isStepShowInFront below reads courseStepHelper
     * instead, and the two are tracked separately.
     */
    override fun isStepInFront(): Boolean = imDataAwareStepHelper.isStepInFront()

    override fun isStepShowInFront(): Boolean = courseStepHelper.isStepShowInFront()

    override fun isSupportEngineerCourse(): Boolean = courseStepHelper.isSupportEngineerCourse()

    override fun isVideoPlaying(): Boolean = courseStepHelper.isVideoPlaying()

    override fun loadResourceFail() = courseStepHelper.loadResourceFail()

    override fun loadResourceSuccess() = courseStepHelper.loadResourceSuccess()

    override fun lookBack() = courseStepHelper.lookBack()

    override fun onBeforeStepInstall() = courseStepHelper.onBeforeStepInstall()

    override fun onCurrentDataChangedWhenReuse() =
        courseStepHelper.onCurrentDataChangedWhenReuse()

    override fun onInBack(tag: String?) = imDataAwareStepHelper.onInBack(tag)

    override fun onInFront(tag: String?) = imDataAwareStepHelper.onInFront(tag)

    override fun onSendQuickReplyMessage(quickReply: TeacherResponse.QuickReply) =
        courseStepHelper.onSendQuickReplyMessage(quickReply)

    override fun onStartApp() = imDataAwareStepHelper.onStartApp()

    override fun onStepResourcePreload() = courseStepHelper.onStepResourcePreload()

    override fun onStepShow() = courseStepHelper.onStepShow()

    override fun onStepShowInFrontMaiDian() = courseStepHelper.onStepShowInFrontMaiDian()

    override fun onStopApp() = imDataAwareStepHelper.onStopApp()

    override fun onSwitchStep() = courseStepHelper.onSwitchStep()

    override fun playVideo(context: Context, from: From, clickVideoEvent: ClickVideoEvent) =
        courseStepHelper.playVideo(context, from, clickVideoEvent)

    override fun reloadMaiDian(step: NormalDetailStep?) =
        courseStepHelper.reloadMaiDian(step)

    override fun reportImExposure(): Unit = courseStepHelper.reportImExposure()

    override fun reportStepUnlock(previousStep: ICourseStep?, isFormerFinish: Boolean) =
        courseStepHelper.reportStepUnlock(previousStep, isFormerFinish)

    override fun setCbReportHelper(helper: ClassBoardReportHelper?) =
        courseStepHelper.setCbReportHelper(helper)

    override fun setCompleteLinkCallback(callback: (() -> Unit)?) =
        courseStepHelper.setCompleteLinkCallback(callback)

    override fun setCurrentStepData(currentStepData: NormalDetailStep?) {
        courseStepHelper.setCurrentStepData(currentStepData)
    }

    override fun setFirstStep(firstStep: Boolean) {
        courseStepHelper.setFirstStep(firstStep)
    }

    override fun setImCatViewConfig(config: ImCatViewConfig?) {
        imDataAwareStepHelper.setImCatViewConfig(config)
    }

    override fun setIsShowImView(isShowImView: Boolean) {
        imDataAwareStepHelper.setIsShowImView(isShowImView)
    }

    override fun setLastShowTime(lastShowTime: Long?) {
        courseStepHelper.setLastShowTime(lastShowTime)
    }

    override fun setLastStep(lastStep: Boolean) {
        courseStepHelper.setLastStep(lastStep)
    }

    override fun setLoadSuccessCallback(loadSuccessCallback: (() -> Unit)?) {
        courseStepHelper.setLoadSuccessCallback(loadSuccessCallback)
    }

    override fun setLoading(load: Boolean) {
        courseStepHelper.setLoading(load)
    }

    override fun setParser(parser: ICourseStepParser?) {
        courseStepHelper.setParser(parser)
    }

    override fun setStepHasReport(hasReport: Boolean) {
        courseStepHelper.setStepHasReport(hasReport)
    }

    override fun showImCatView(autoExpands: Boolean, onClick: (() -> Unit)?) =
        imDataAwareStepHelper.showImCatView(autoExpands, onClick)

    override fun showReward(result: String, onComplete: (() -> Unit)?) =
        courseStepHelper.showReward(result, onComplete)

    override fun startLoadResource() = courseStepHelper.startLoadResource()

    override fun stopImAudio() = imDataAwareStepHelper.stopImAudio()

    override fun togglePlayVideo(pause: Boolean) = courseStepHelper.togglePlayVideo(pause)

    companion object
}
