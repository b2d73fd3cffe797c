package com.melberix.lunar.coursemodule.step

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import cn.melberix.core.CuKV
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.ui.CvIMView
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.callmodule.constant.VCStatus
import com.melberix.lunar.coursemodule.CSPythonController
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStepHelper
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.utils.CourseGuider
import com.melberix.lunar.coursemodule.utils.TaskTipHelper
import com.melberix.lunar.coursemodule.utils.audio.AudioManager
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.pythonpartner.IPythonStudyPartner
import com.melberix.lunar.pythonpartner.PythonPartnerManager
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.HubbleRetrofitFactory
import com.melberix.lunar.studypartner.bean.PromptModel
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.toastWarn
import com.melberix.lunar.util.python.ExportDialogHelper
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpResultItem
import com.melberix.utils.util.CuScreenUtils
import com.prinetia.xzz.utils.SPUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class CSPythonFragment : PythonFragment(), ICourseStep by CourseStepHelper(),
    IMDataAwareStep by IMDataAwareStepHelper(), IMWorkMsgInterface, PythonToolListener {
    val csController: CSPythonController by lazy { CSPythonController(this) }
    val mCommonService: CommonService by lazy { HubbleRetrofitFactory.createService() }
    private var xuebanShowing: Boolean = true
    private var getStudyPartnerCatViewCallback: ((view: View) -> Unit)? = null
    private var stepRunRecord: CuKV? = CuKV.get("step_run_record")
    private val _callStateFlow = MutableStateFlow(VCStatus.IDLE)
    private val callStateFlow = _callStateFlow.asStateFlow()
    private val _stepActiveFlow = MutableStateFlow(false)
    private val stepActiveFlow = _stepActiveFlow.asStateFlow()

    // 步骤激活时才处理来电状态的变化
    init {
        // drop(1) discards the initial IDLE, so nothing resumes before a real call status arrives.
        // combine waits for both flows, then re-emits the latest status whenever the step becomes
        // active again. The filter ignores every change while the step is inactive.
        callStateFlow.drop(1).combine(stepActiveFlow) { status, active -> status to active }
            .filter { it.second }
            .map { it.first }
            .onEach { vcStatus ->
                if (vcStatus == VCStatus.INCOMING_VOICE || vcStatus == VCStatus.INCOMING_VIDEO) {
                    // The warning shows only if some video was actually playing. The pause steps
                    // below run on every incoming call regardless.
                    if (isVideoPlaying() ||
                        taskTipManager?.isTaskVideoPlaying() == true ||
                        taskTipManager?.isTaskTipsVideoPlaying() == true
                    ) {
                        toastWarn(R.string.video_has_paused)
                    }
                    togglePlayVideo(false)
                    audioManager?.stopSidebarTaskMedia()
                    taskTipManager?.pause()
                    taskTipManager?.onPause()
                }
                // Any idle status, including the end of a call, resumes the video and task tips
                // paused above.
                if (vcStatus.isIdle) {
                    togglePlayVideo(true)
                    taskTipManager?.resume()
                    taskTipManager?.onResume()
                }
            }.launchIn(lifecycleScope)
    }

    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null
    // 是否显示沟通
    private var showImView: Boolean = false

    private var courseGuider: CourseGuider? = null
    private var guidesChecked: Boolean = false

    private var playPromptBubble: CustomPopup? = null
    private var isImOldView: Boolean = false
    private var imOldShowView: View? = null

    private var partnerManager: PythonPartnerManager<CppExecuteRegExpResultItem>? =
        null

    private var audioManager: AudioManager? = null
    private var courseGuideHiddenByFullScreen: Boolean = false
    private var currentStepHasSetPythonRule: Boolean = false
    private var exportDialogHelper: ExportDialogHelper? = null
    private var failWorkId: String? = null
    private var fullScreenShow: Boolean = false
    private var loadSuccess: Boolean = false
    private var shouldGoNext: Boolean = false
    private var stepShowing: Boolean = false
    private var studyPartnerVisible: Boolean = false
    private var taskTipManager: CourseTipManager? = null

    /**
     * Cancel saves and moves to the next step only when shouldGoNext is set. Otherwise it does
     * nothing.
     */
    private val submitPopupCancelCallback: (view: View) -> Unit = {
        if (shouldGoNext) {
            saveWork { next(it.toString()) }
        }
    }
    /**
     * Confirm always uploads the work and does not check shouldGoNext.
     */
    private val submitPopupConfirmCallback: (view: View) -> Unit = {
        uploadWork()
    }
    private val coverPopupCancelCallback: (view: View) -> Unit = {
        if (shouldGoNext) {
            saveWork { next(it.toString()) }
        }
    }
    private val coverPopupConfirmCallback: (view: View) -> Unit = {
        uploadWork()
    }

    private val partnerOperation = object : IPythonStudyPartner<CppExecuteRegExpResultItem> {
        override fun setIMViewVisibility(visible: Boolean, canShow: Boolean, fromChange: Boolean) {
            // 降级的老沟通逻辑
            val imOldView = pythonRoot?.children?.firstOrNull { it is CvIMView }

            // With the older IM view already attached, only its visibility changes and no new view
            // is created.
            if (imOldView != null) {
                if (fromChange) {
                    // 切换步骤时强制直接隐藏
                    showImView = false
                    CvIMManager.hideIMView()
                } else {
                    // Outside a step change, the existing view is shown or hidden to match
                    // visible.
                    showImView = visible
                    // 仅显示已经存在的 view
                    imOldView.visibility = if (visible) View.VISIBLE else View.GONE
                }
            } else if (visible && canShow) {
                // 新增沟通界面
                showImView = true
                val width = dimen(R.dimen.vc_call_detail_width)
                // The panel fills the screen height minus equal top and bottom margins. For
                // example, a 1080 px screen with a 40 px margin gives 1000 px.
                val height = CuScreenUtils.getScreenHeight() - 2 * dimen(
                    R.dimen.vc_call_detail_margin_tb
                )
                val layoutParams = ConstraintLayout.LayoutParams(
                    width,
                    height
                )

                val margin = CuScreenUtils.dp2px(12f)
                val marginTB = dimen(R.dimen.vc_call_detail_margin_tb)
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.setMargins(margin, marginTB, margin, marginTB)

                // 把沟通界面插入退出提示弹窗以下
                pythonRoot?.let { root ->
                    var bcmQuitTopPopupViewIndex = -1
                    // This keeps the index of the last BcmQuitTopPopupView, or -1 if there is
                    // none. It is passed as the insertion index so the IM view sits below that
                    // popup in child order.
                    root.children.forEachIndexed { index, view ->
                        if (view is BcmQuitTopPopupView) bcmQuitTopPopupViewIndex = index
                    }
                    // Raising the popup's elevation keeps it drawn above the IM view, because
                    // elevation also affects drawing order.
                    pythonRoot?.children?.firstOrNull { it is BcmQuitTopPopupView }?.elevation =
                        dimen(com.melberix.live.R.dimen.dp_17).toFloat()

                    CvIMManager.showIMView(
                        activity = context,
                        attachView = pythonRoot,
                        index = bcmQuitTopPopupViewIndex,
                        layoutParams = layoutParams,
                        enterAnim = R.anim.common_in_right,
                        exitAnim = R.anim.common_exit_right,
                        imViewVisibilityCallback = { shown: Boolean -> showImView = shown }
                    )
                }
            }
        }

        override fun highLightBlock(errorItem: CppExecuteRegExpResultItem) {
            pythonToolsHelper?.setEditorCodeMarkRegexpLine(
                errorItem.regExp ?: "",
                {}
            )
        }

        override fun removeHighLight(item: CppExecuteRegExpResultItem?) {
            pythonToolsHelper?.setEditorClearMarkLine {}
        }

        override fun runWork() {
            pythonToolsHelper?.playWork()
        }

        override fun checkBlock(
            checkMethod: String,
            callBack: (List<PromptModel>) -> Unit
        ) {
            // A missing passValidate counts as "0", so pass is true unless a different value is
            // set.
            val passValidate = getCurrentStepData()?.pythonDetail?.passValidate ?: "0"
            val pass = passValidate == "0"
            pythonToolsHelper?.checkRegexpResult(
                pass, false
            ) { prompts -> if (isAdded) callBack(prompts) }
        }

        override fun onGuideShown() {
            // 标记已引导入口
            MelbeRixHelper.getCachedUserInfo()?.apply {
                // The key is scoped to the cached user's id. Storing false records that this user
                // has seen the entry guide.
                @Suppress("DEPRECATION")
                SPUtil.getInstance().put("${id}_py_assist_guide", false)
            }

            // Finishing this guide also finishes the overall guide flow.
            onAllGuidesComplete()
        }

        override fun shouldShowGuide(): Boolean = false
    }

    // 任务提示助手
    private val taskTipHelper = object : TaskTipHelper(this@CSPythonFragment) {
        override fun getTaskTipViewRect(result: (Rect) -> Unit) {
            // The rect callback is skipped once the fragment is detached.
            pythonToolsHelper?.getPermanentTaskExpanded { rect -> if (isAdded) result(rect) }
        }

        override fun lastUnlockedTipCompleteUnlocking() {
            // Idle-touch tracking starts only after the last tip finishes unlocking or the task is
            // dismissed.
            initLongTimeNoTouchHelper()
        }

        override fun onTaskDismiss(dismissTime: Long) {
            super.onTaskDismiss(dismissTime)
            initLongTimeNoTouchHelper()
        }
    }

    private var time: Long = System.currentTimeMillis()

    companion object
}
