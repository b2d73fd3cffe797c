package com.melberix.lunar.coursemodule.step

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import cn.melberix.core.CuKV
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.cmlog.CMLog
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.utils.CMButtonType
import com.melberix.lunar.coursemodule.utils.CourseGuider
import com.melberix.lunar.coursemodule.utils.DefaultButtonCallback
import com.melberix.lunar.coursemodule.utils.PythonGuides.HelpTipGuide
import com.melberix.lunar.coursemodule.utils.getEditorType
import com.melberix.lunar.coursemodule.utils.audio.AudioManager
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.python.ExportDialogHelper
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.utils.util.isPadDevice
import org.json.JSONException

class CSPythonFragment : PythonFragment(),
    ICourseStep, IMDataAwareStep, IMWorkMsgInterface, PythonToolListener {

    companion object

    private var audioManager: AudioManager? = null
    private var exportDialogHelper: ExportDialogHelper? = null

    private var courseGuider: CourseGuider? = null
    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null

    private val taskTipHelper = object : TaskTipHelper(this) {}

    private var fullScreenShow = false

    private var taskTipManager: CourseTipManager? = null

    private val stepRunRecord = CuKV("StepRunRecord")

    fun showLeftBottomTipGuide(onNext: (() -> Unit)?) {
        // The nullable callback is wrapped once so that the guide-finished path and the no-guide
        // path end the same way.
        fun onNext() {
            onNext?.invoke()
        }
        pythonToolsHelper?.getButtonLocation(CMButtonType.HELP) {
            val view = generateMaskView(it)
            val tipGuide = HelpTipGuide(view)
            if (tipGuide.shouldShowGuide()) {
                view?.visible()
                courseGuider = CourseGuider(activity, pythonRoot) {
                    onNext()
                }.apply {
                    addGuide(tipGuide)
                    startGuide()
                }
            } else {
                // With no guide to show, the callback runs at once so the caller's chain still
                // continues.
                onNext()
            }
        }
    }

    // Adds a view over the given button area, padded by 4dp on each side, to anchor guides and popups.
    fun generateMaskView(rect: Rect?): View? {
        // A null rect adds nothing and returns null, so callers must handle a missing mask view.
        if (rect != null) {
            val maskView = View(context).apply {
                id = View.generateViewId()
            }
            val offset = if (isPadDevice()) {
                com.melberix.live.R.dimen.pad_dp_4.dimen()
            } else {
                com.melberix.live.R.dimen.dp_4.dimen()
            }
            // If the offset resolves to 8px, a 100x40 rect at (20,30) becomes a 116x56 view at
            // (12,22).
            val width = rect.width() + offset * 2
            val height = rect.height() + offset * 2
            val left = rect.left - offset
            val top = rect.top - offset

            val params = FrameLayout.LayoutParams(width,height).apply {
                marginStart = left
                topMargin = top
            }
            python_view?.addView(maskView, params)
            return maskView
        } else {
            return null
        }
    }

    override fun supportEngineerCourse(): Boolean {
        return isSupportEngineerCourse()
    }

    private var shouldGoNext = false

    override fun isShowVideoBtn(): Boolean {
        // This is true only when a parser exists and is not in live mode. A null parser hides the
        // button.
        return getParser()?.isLiveMode == false
    }

    @Throws(JSONException::class)
    override fun reportExitEvent() {
        super.reportExitEvent()
        SensorsCustomReport.reportEditorExitClick(getReportParams(), getCurrentStepData()?.getEditorType())
    }

    private var time = 0L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startLoadResource()
    }

    fun initLongTimeNoTouchHelper() {
        // Any earlier helper is paused before being replaced, so repeated calls never leave two
        // idle timers running.
        longTimeNoTouchHelper?.pause()
        pythonToolsHelper?.getButtonLocation(CMButtonType.COMPLETE) {
            val maskView = generateMaskView(it)
            longTimeNoTouchHelper = LongTimeNoTouchHelper(
                maskView,
                this,
                getReportParams(),
                getCourseAnchor()?.isLinkFinished == true,
                getCurrentStepData(),
                getParser()?.courseDetailLink,
                taskTipHelper.shouldShowTaskPopup() && isTaskTipsConfigured()
            )
                .also { helper ->
                    helper.init()
                    helper.start()
                }
            CMLog.createCustomLog()
                .addIndex("key","工具左侧完成按钮位置")
                .addIndex("left",it.left.toString())
                .addIndex("top",it.top.toString())
                .addIndex("width",it.width().toString())
                .addIndex("height",it.height().toString())
                .commitLog("CSPythonFragment")
        }
    }

    fun checkHasUpdateContent() {
        // This is set before the save or state check runs, so it stays true even if the save later
        // fails.
        shouldGoNext = true
        CmHelper.sendPyClassComplete(context, System.currentTimeMillis() - time, getReportParams())
        hideLoading()
        if (getCurrentStepData()?.pythonDetail?.isGuideWork == 1) {
            val submitted = getParser()?.dynamicCourse?.allowRepeatSubmit == 1
            viewmodel?.checkState(
                getParser()?.courseItem?.courseId ?: 0L, getParser()?.staticLink?.id ?: 0L
            ) {
                // State 3 opens the submit prompt. State 2 saves and advances, but only when
                // repeat submission is not allowed. Any other state advances only if
                // checkIsChanged reports no change.
                if (it == 3) {
                    csController.showSubmit()
                } else if (it == 2 && !submitted){
                    saveWork {
                        next("Nemo")
                    }
                } else {
                    checkIsChanged {
                        // When checkIsChanged reports true, this returns without calling next, so
                        // the learner stays on the step.
                        if (it) return@checkIsChanged
                        next("Nemo")
                    }
                }
            }
        } else {
            saveWork {
                // A null save result counts as a failure. The step is not unlocked or advanced,
                // and only an error toast is shown.
                if (it != null) {
                    reportStepUnlock(this)
                    next("Nemo")
                } else {
                    toastError(com.melberix.lunarb2c.R.string.save_fail)
                }
            }
        }
    }

    fun next(id: String) {
        // The step advances first. The idle helper, task tips and IM state are then shut down so
        // none of them outlive the step.
        goNextStep(id)
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper?.dismiss()
        taskTipManager?.onStepHide()
        CvIMManager.onInBack()
    }

    override fun initData() {
        setShouldShowGuide(false)
        super.initData()
        audioManager = AudioManager(pythonToolsHelper)
        context?.let {
            exportDialogHelper = ExportDialogHelper(it)
        }

        setButtonCallback(object : DefaultButtonCallback() {
            override fun onExit() {
                CvIMManager.stopAudio()
                pauseRecordAudio()
                topQuitMenu?.show()
            }

            override fun onComplete() {
                SensorsCustomReport.reportEditorCompleteClick(getReportParams(), getCurrentStepData()?.getEditorType())
                audioManager?.stopSidebarTaskMedia()
                CvIMManager.stopAudio()
                pauseRecordAudio()
                showLoading()
                val stepRan = stepRunRecord.getBoolean(getCurrentStepData()?.id.orEmpty(), false)
                resetEditorStatus { }
                checkIsEmpty {
                    // The run flag is read before resetEditorStatus and checkIsEmpty. A step
                    // already recorded as run goes straight to the submit prompt instead of the
                    // completion flow.
                    if (stepRan == true) {
                        csController.showSubmit()
                    } else {
                        checkHasUpdateContent()
                    }
                }
            }

            override fun onViewBack() {
                pauseRecordAudio()
                CvIMManager.stopAudio()
                audioManager?.stopSidebarTaskMedia()
                // The save result is ignored, so leaving to look back never waits on or depends on
                // the save.
                saveWork(false) { }
                lookBack()
            }

            override fun onTips() {
                pauseRecordAudio()
                CvIMManager.stopAudio()
                audioManager?.stopSidebarTaskMedia()
                taskTipManager?.onClickTipsView(isTaskbarPermanent = isTaskbarPermanent(), showAnim = false)
            }
        })

        loadPython()
        setPythonToolListener(this)
        context?.let {
            loadPythonTools(it)
        }
        pythonToolsHelper?.run {
            setViewHierarchyChangeListener { showFull ->
                fullScreenShow = showFull
                showFullScreenStatus()
            }
        }
    }

}
