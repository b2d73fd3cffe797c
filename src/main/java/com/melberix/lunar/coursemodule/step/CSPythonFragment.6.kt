package com.melberix.lunar.coursemodule.step

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.listener.OnSensorTrackerEventListener
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.lunar.bean.StudyPartnerStatus
import com.melberix.lunar.bean.course.IMInfo
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.utils.audio.AudioManager
import com.melberix.lunar.coursemodule.utils.isTaskTipConfigured
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.pythonpartner.PythonPartnerManager
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpResultItem
import kotlinx.coroutines.flow.MutableStateFlow

class CSPythonFragment : PythonFragment(),
        ICourseStep,
        IMDataAwareStep,
        IMWorkMsgInterface,
        PythonToolListener {

    // Whether the current step has a Python rule set
    private var currentStepHasSetPythonRule = false
    private var imOldShowView: View? = null
    private val _stepActiveFlow = MutableStateFlow(false)
    /**
     * Two steps count as the same when their cover material ids match, including when both are
     * null.
     */
    override fun compareTo(step: NormalDetailStep?): Boolean {
        return currentStepData?.pythonDetail?.coverMaterialId == step?.pythonDetail?.coverMaterialId
    }

    private var audioManager: AudioManager? = null


    override fun onBeforeStepHide() {
        super.onBeforeStepHide()
        _stepActiveFlow.value = false

        // 页面切换时, 任务讲解音频也停止播放
        audioManager?.stopSidebarTaskMedia()
        // Any running Python work is stopped and its status reset so the next step starts idle.
        pythonToolsHelper?.stopWork()
        pythonToolsHelper?.resetWorkStatus()
    }

    private var taskTipManager: CourseTipManager? = null

    fun getTaskTipManager(): CourseTipManager? {
        if (taskTipManager == null) {
            taskTipManager = createTipManager()
        }
        return taskTipManager
    }

    private var partnerManager: PythonPartnerManager<CppExecuteRegExpResultItem>? = null
    private val partnerOperation = PartnerOperation()

    // Whether the study partner cat is currently shown
    private var xuebanShowing = false
    private var showImView = false

    override fun onDestroy() {
        super.onDestroy()
        audioManager?.stopSidebarTaskMedia()
        csController.onDestroy()
        taskTipManager?.onDestroy()
        pythonToolsHelper?.destroy()
        bluetoothKeyBoardManager?.release()
        // The tracker registered in onCreate is cleared so the global IM manager stops reporting
        // through this fragment.
        CvIMManager.setSensorTracker(null)
    }

    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null

    /**
     * Once the link is finished the idle timer is not started again.
     */
    fun startLongTimeNoTouchHelper() {
        if (courseAnchor?.isLinkFinished == true) return
        longTimeNoTouchHelper?.start()
    }

    /**
     * 进入后台时停止计时, 回到前台时重新计时
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            longTimeNoTouchHelper?.pause()
        } else {
            startLongTimeNoTouchHelper()
        }
    }

    /**
     * The label names the action the next tap performs: "close" while the assist is visible,
     * "open" while it is hidden.
     */
    override fun onTopMenuAssistClick(view: TextView) {
        if (partnerManager != null) {
            pythonToolsHelper?.setEditorClearMarkLine { }
            if (partnerManager?.assistVisible?.value == true) {
                partnerManager?.setStudyPartnerVisibility(false)
                view.text = R.string.bcm_open_assist.string()
            } else {
                partnerManager?.setStudyPartnerVisibility(true)
                view.text = R.string.bcm_close_assist.string()
            }
        }
    }

    /**
     * A second call keeps the existing manager and only resets it, so init() runs once per
     * manager.
     */
    fun addPartner() {
        val activity = pythonRoot ?: return
        if (partnerManager == null) {
            val im = parser?.dynamicCourse?.im ?: IMInfo()
            partnerManager = PythonPartnerManager(activity, partnerOperation, im, reportParams).also {
                it.setShowContactTeacherCallback {
                    reportImExposure()
                }
            }
            partnerManager?.init()
        } else {
            partnerManager?.reset()
        }
        partnerManager?.setIsClickRedo(false)
        partnerManager?.assistVisible?.observe(this) {
            setTopMenuAssistText(if (it) R.string.bcm_close_assist.string() else R.string.bcm_open_assist.string())
        }
        setTopMenuAssistVisible(true)
        partnerManager?.assistVisible?.value = true
        if (showImView)
            partnerManager?.showIMView()
        // A cat-view request that came in before the partner existed is answered here once and
        // then dropped.
        getStudyPartnerCatViewCallback?.let {
            partnerManager?.getCatView(it)
            getStudyPartnerCatViewCallback = null
        }
    }

    private var getStudyPartnerCatViewCallback: ((View) -> Unit)? = null

    fun resetPartner() {
        partnerManager?.setIsClickRedo(true)
        // Without a Python rule the partner has nothing to check, so it is torn down instead of
        // reset.
        if (!currentStepHasSetPythonRule) {
            destroyPartner()
        } else {
            setTopMenuAssistVisible(true)
            partnerManager?.assistVisible?.value = true
            partnerManager?.reset()
        }
    }

    /**
     * The manager is nulled so the next addPartner() builds and inits a fresh one.
     */
    fun destroyPartner() {
        setTopMenuAssistVisible(false)
        partnerManager?.assistVisible?.value = false
        partnerManager?.assistVisible?.removeObservers(this)
        partnerManager?.destroy()
        partnerManager = null
    }

    override fun onReceiveXuebanEvent(status: StudyPartnerStatus?) {
        // A null status or a null visible flag drops the event, so the cat and IM audio stay as
        // they were.
        val consuming = status?.visible ?: return
        // A console-triggered event starts the partner over and clears the editor's marked lines
        // before the cat is shown or hidden.
        if (status.trigger == "IO_CONSOLE"){
            partnerManager?.reset()
            pythonToolsHelper?.setEditorClearMarkLine { }
        }
        partnerManager?.onReceiveHideShowCatEvent(consuming)
        // xuebanShowing only follows the event while the IM cat may be shown, so with IM off or a
        // Python rule set it keeps its old value.
        if (xuebanShowing != consuming && canShowImCatView()) {
            xuebanShowing = consuming
            setImPartnerVisibile()
        }
        // Hiding the cat also stops any IM audio still playing.
        if (consuming.not()) {
            CvIMManager.stopAudio()
        }
    }

    fun setImPartnerVisibile() {
        // A view that was shown before is made visible again; only when none exists is a new one
        // built from the config.
        if (xuebanShowing) {
            isImOldView = false
            imOldShowView?.visible() ?: run {
                showImCatViewWithConfig()
            }
        } else {
            `setImPartnerVisibile$concatOldView`(this)
        }
    }


    /**
     * The IM cat is only used when IM is enabled and the step has no Python rule; a step with a
     * rule is served by the partner manager instead.
     */
    fun canShowImCatView(): Boolean {
        return parser?.dynamicCourse?.im?.imEnabled == true && currentStepData?.pythonDetail?.pythonRule.isNullOrEmpty()
    }

    fun isTaskTipsConfigured(): Boolean {
        return currentStepData.isTaskTipConfigured()
    }

    fun isTipsConfigured(): Boolean {
        return !currentStepData?.pythonDetail?.tipsV2List.isNullOrEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CvIMManager.setSensorTracker(object : OnSensorTrackerEventListener {
            override fun onQuickCopyClick(
                avatarType: String?,
                viewFrom: String?,
                viewPosition: String?,
                role: String?,
            ) {
                SensorsCustomReport.reportIMQuickCopyClick(
                        reportParams,
                        avatarType,
                        viewFrom,
                        viewPosition,
                        role
                )
            }

            override fun onSendIMMessage(
                messageId: String,
                messageType: String,
                senderType: String,
                avatarType: String?,
                viewFrom: String?,
                viewPosition: String?,
            ) {
                SensorsCustomReport.reportSendIMMessage(
                        reportParams,
                        messageId,
                        messageType,
                        MelbeRixHelper.getCachedUserInfo()?.fullname.orEmpty(),
                        senderType,
                        avatarType,
                        viewFrom,
                        viewPosition
                )
            }
        })
    }

    private var isImOldView = false
}
