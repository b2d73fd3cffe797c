/*
 * Measures effective watch time of interactive video steps: while a video step is in front and not
 * completed, a Timer fires every 100 ms and posts a poll to the UI thread that records the current
 * playback second. When the step hides, the link ends or quits, or the activity stops, the
 * recorded seconds are merged into consecutive ranges, reported through CmHelper with the step's
 * report parameters, and cleared. Step switches and show-in-front events reset all state and
 * restart polling, so each set of seconds belongs to one step.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.currentStep
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
import android.util.Log
import android.view.View
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseAction.ACTIVITY_STOP
import com.melberix.lunar.coursemodule.data.CourseAction.BEFORE_STEP_HIDE
import com.melberix.lunar.coursemodule.data.CourseAction.BEFORE_STEP_SHOW_IN_FRONT
import com.melberix.lunar.coursemodule.data.CourseAction.LINK_OVER
import com.melberix.lunar.coursemodule.data.CourseAction.ON_STEP_SWITCH
import com.melberix.lunar.coursemodule.data.CourseAction.QUIT_LINK
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.data.VideoState
import com.melberix.lunar.coursemodule.utils.reportdata.ReportEffectiveData
import com.melberix.lunar.coursemodule.video.IInteractStepVideo
import com.melberix.lunar.coursemodule.video.IVideoControlStatus
import com.melberix.lunar.sdk.stat.CmHelper
import java.util.Timer
import java.util.TimerTask
import java.util.TreeSet

/**
 * 统计并上报视频的有效观看时长
 */

class CSVideoStatComponent(context: Context) : View(context), ICourseComponent {
    override var courseLinkAnchor: ICourseLink? = null
    var currentStep: ICourseStep?=null
    var currentVideoState: VideoState? =null
    var currentVideoControlState: IVideoControlStatus? =null
    private var allStepVideoState: List<VideoState>? = null
    private var timerTask: TimerTask? = null
    private var timer: Timer? = null

    /**
     * Distinct playback seconds seen while polling; the TreeSet keeps them ascending and drops
     * repeats, which getReportTimeList relies on to merge runs.
     */
    private val timeSet= TreeSet<Int>()

    /**
     * Set by stopPoll so that a poll already posted to the UI queue before cancellation records
     * nothing.
     */
    @Volatile
    var isStopPoll = false

    override val mLayer: CourseLayers = CourseLayers.USER_CONTROLLER_LAYER

    override val actions: MutableList<CourseAction> get() {
        return arrayListOf(
            ON_STEP_SWITCH,
            BEFORE_STEP_SHOW_IN_FRONT,
            BEFORE_STEP_HIDE,
            QUIT_LINK,LINK_OVER,ACTIVITY_STOP)
    }

    override fun onInit() {
        super.onInit()
        // Read once at init; updateCurrentVideoState looks up each step's VideoState in this list
        // by step id.
        allStepVideoState = courseLinkAnchor?.parser?.normalVideoStates
    }

    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
        when (action) {
            ON_STEP_SWITCH -> {
                Log.d(TAG, "onReceiver: ON_STEP_SWITCH")
                updateCurrentVideoState()
            }
            BEFORE_STEP_HIDE->{
                Log.d(TAG, "onReceiver: BEFORE_STEP_HIDE")
                reportAndClearTimeSet()
            }
            BEFORE_STEP_SHOW_IN_FRONT -> {
                Log.d(TAG, "onReceiver: BEFORE_STEP_SHOW_IN_FRONT")
                updateCurrentVideoState()
            }
            LINK_OVER -> {
                Log.d(TAG, "onReceiver: LINK_OVER")
                stopPoll()
                reportAndClearTimeSet()

            }
            QUIT_LINK->{
                Log.d(TAG, "onReceiver: QUIT_LINK")
                stopPoll()
                reportAndClearTimeSet()
            }
            ACTIVITY_STOP->{
                Log.d(TAG, "onReceiver: ACTIVITY_STOP")
                reportAndClearTimeSet()
            }
            else -> {
            }
        }
    }

    private fun reportAndClearTimeSet() {
        // Nothing is reported unless the current step is a video step.
        if (currentStep !is IInteractStepVideo)return

        if (timeSet.isNotEmpty()){
            // If reportParams is null the set is kept rather than cleared.
            currentStep?.reportParams?.let { params ->
                val formatTimeRange: List<IntArray> = getReportTimeList(timeSet)
                Log.d(TAG, "上报有效观看时长:${formatTimeRange.map { it.contentToString() }} stepId:${currentVideoState?.stepId}")

                // Missing ids become 0, but a non-numeric id makes toLong throw; the total time is
                // divided by 1000 as poll does with playback time, so 95500 gives 95.
                CmHelper.reportEffectiveTime(
                    ReportEffectiveData(
                        params["term_id"]?.toLong()?: 0L,
                        params["course_id"]?.toLong()?: 0L,
                        params["package_id"]?.toLong()?:0L,
                        params["link_id"]?.toLong()?: 0L,
                        params["step_id"],
                        formatTimeRange,
                        (currentStep as? IInteractStepVideo)?.getTotalTime()?.div(1000)?: 0L
                    ))
                timeSet.clear()
            }
        }

    }

    private fun updateCurrentVideoState() {
        // State is cleared first, so any seconds still in the set from the previous step are
        // discarded unreported.
        resetCurrentVideoState()
        val step= courseLinkAnchor?.currentStep
        if (step is IInteractStepVideo) {
            currentStep = step
            currentVideoState=  allStepVideoState?.find { step.currentStepData?.id==it.stepId }
            currentVideoControlState = step.getCurVideoStatus()
            // A video already completed at this moment gets no polling.
            if (step.getCurVideoStatus()?.isCompleted() != true) {
                startPollTask()
            }
        }else{
            stopPoll()
        }
    }



    /**
     * 重置视频的状态属性，视频切换时，开始新的上报逻辑
     */
    private fun resetCurrentVideoState() {
        currentVideoState=null
        currentVideoControlState =null
        currentStep = null
        stopPoll()
        timeSet.clear()
    }

    private fun startPollTask() {
        // Cancelling first keeps at most one Timer alive.
        stopPoll()
        isStopPoll = false
        timer = Timer()
        val task = createTimerTask()
        timerTask = task
        // The first run is immediate, then one runs every 100 ms, so each playback second is
        // sampled about ten times and the set keeps one entry.
        timer?.schedule(task, 0L, 100L)
    }

    private fun stopPoll() {
        isStopPoll = true
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }

    override fun onUninstall() {
        super.onUninstall()
        stopPoll()

    }

    private fun createTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                // The Timer runs on its own thread; post moves poll onto the view's UI thread.
                post { poll() }
            }

        }
    }

    private fun poll() {
        if (currentStep !is IInteractStepVideo)
            return
        if (!isStopPoll) {
            val currentTime = (currentStep as? IInteractStepVideo)?.getCurrentTime()?.toInt()?: 0
            val totalTime = (currentStep as? IInteractStepVideo)?.getTotalTime()?.toInt()?: 0

            // Samples are taken only once a positive total time is known.
            if (totalTime > 0) {
                // Truncates milliseconds to whole seconds, so 3999 becomes 3.
                timeSet.add((currentTime * 1.0 / 1000).toInt())
            }
        }
    }

    /**
     * 合并时间点，转换上报数据结构。
     * 将连续的秒数合并成一个区间，不连续的各自成为新的区间
     * {0,1,2,3,5,6,7}  -> [(0,3),(5,7)]
     */
    private fun getReportTimeList(timeSet: Set<Int>): List<IntArray> {
        val resultTimeList = mutableListOf<IntArray>()
        var timeRange: IntArray? = null
        // Starting at -2 stops the first second, including 0, from counting as a continuation,
        // since 0 - (-2) = 2.
        var lastTime = -2
        timeSet.forEach { time ->
            if (time - lastTime == 1) {
                timeRange?.set(1, time)
            } else {
                if (null != timeRange) {
                    resultTimeList.add(timeRange!!)
                }
                timeRange = intArrayOf(time, time)

            }
            lastTime = time
        }
        // The last open range is only added here, after the loop.
        if (null != timeRange) {
            resultTimeList.add(timeRange!!)
        }
        return resultTimeList
    }

    override val view: CSVideoStatComponent get() {
        return this
    }

    companion object {
        private const val TAG = "CSVideoStatComponent"
    }
}
