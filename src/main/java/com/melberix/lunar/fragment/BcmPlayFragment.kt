/*
 * Play fragment for a course video that sends usage statistics as the user watches. There are four
 * reports: play time (coursePlay), time spent off the video tab (operationTime), play percentage
 * (lessonProgress) and study time (postStudyTime). Each report measures from its own start
 * timestamp and then moves it to now, so consecutive reports cover separate intervals. User
 * pauses, quitting, app background and foreground, tab changes, video completion, the 5% mark and
 * study-record posts each trigger some of these reports, with an element code that identifies the
 * trigger. Challenge lessons send their reports under the tz_ event names instead.
 */
package com.melberix.lunar.fragment

import android.os.Bundle
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.CoursePlayTimeBean
import com.melberix.lunar.bean.MediaData
import com.melberix.lunar.bean.OperationTimeBean
import com.melberix.lunar.bean.ProgressBarBean
import com.melberix.lunar.bean.StudyRecord
import com.melberix.lunar.event.CourseTabEV
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.interact.getUserId
import com.melberix.lunar.reportdata.ReportDataHelper
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Random

class BcmPlayFragment : MediaPlayFragment() {

    /**
     * Identifies one viewing in study-time reports; onVideoComplete replaces it, so the next
     * playthrough is reported under a new number.
     */
    private var studyNo = Random().nextInt().toString()
    private var startTime: Long = 0
    private var coursePlayTimeBean = CoursePlayTimeBean()
    private val operationTimeBean = OperationTimeBean()
    private val progressBarBean = ProgressBarBean()
    private var operationTimeLeaveFromWork: Long = 0
    private var operationTimeLeaveToWork: Long = 0
    private var isEnterOperationTab = false
    private var startStudyTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        startStudyTime = System.currentTimeMillis()
    }

    /**
     * Throws if the argument is missing; instance() is what puts "media_data" and "study_data" in
     * place.
     */
    override fun mediaData() = requireArguments().getParcelable<MediaData>("media_data")!!

    override fun contentViewId(): Int {
        return R.layout.fragment_bcm_play
    }

    override fun initData() {
        super.initData()
        studyRecord = requireArguments().getParcelable("study_data")!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Quitting reports all four kinds with element 1.
     */
    fun dotWhenQuitCourse() {
        postStudyTime()
        coursePlay(1)
        operationTime(1)
        lessonProgress(1)
    }

    fun coursePlay(playButton: Int) {
        if (lessonInfo == null) {
            return
        }
        val endTime = System.currentTimeMillis()
        // Whole seconds since the last play report; a clock moved backwards would give a negative
        // value, which is clamped to 0.
        var time = (endTime - startTime) / 1000
        if (time < 0) time = 0
        coursePlayTimeBean.apply {
            this.time = time
            user_id = getUserId()
            term_id = lessonInfo!!.termId
            course_id = lessonInfo!!.courseId
            course_name = lessonInfo!!.courseName
            term_name = ""
            package_id = lessonInfo!!.packageId.toString()
            package_name = lessonInfo!!.packageName.toString()
            course_length = totalTime
            link_id = lessonInfo!!.linkId
            link_name = lessonInfo!!.linkName.toString()
            step_id = lessonInfo!!.stepId ?: ""
            play_time = currentTime
            element = playButton
            is_complete = !lessonInfo!!.isChallenge
            lesson_type = "codeCourse"
            var toolType = lessonInfo!!.toolType
            // A tool type of 0 is reported as 1.
            if (toolType == 0) {
                toolType = 1
            }
            tool_type = toolType
        }
        // Moves the start forward so the next play report counts only time after this one.
        startTime = endTime
        context?.let {
            // Challenge lessons send the event without actualPlayTime and effectTimeComonent.
            if (lessonInfo?.isChallenge == true) {
                CmHelper.sendCoursePlayTimeEvent(context, coursePlayTimeBean, "tz_play_time")
            } else {
                CmHelper.sendCoursePlayTimeEvent(it, coursePlayTimeBean, "rc_play_time", actualPlayTime, effectTimeComonent)
            }
        }
    }

    override fun pauseForDot() {
        super.pauseForDot()
    }

    override fun pausePlayByUser(playButton: Int) {
        super.pausePlayByUser(playButton)
        postStudyTime()
        coursePlay(playButton)
        lessonProgress(playButton)
        // postStudyTime and coursePlay have already moved their clocks; both are set to now again
        // after all the reports.
        startTime = System.currentTimeMillis()
        startStudyTime = System.currentTimeMillis()
    }

    override fun resume(delay: Boolean) {
        super.resume(delay)
        if (delay) {
            // Only a delayed resume restarts the study clock.
            startStudyTime = System.currentTimeMillis()
        }
    }

    fun operationTime(element: Int) {
        if (lessonInfo == null) return
        operationTimeLeaveToWork = System.currentTimeMillis()
        // Time is counted only while the user is away from the video tab. For example, leaving it
        // at 10:00:00 and calling this at 10:00:45 gives 45; otherwise 0 is sent.
        var time = if (isEnterOperationTab) (operationTimeLeaveToWork - operationTimeLeaveFromWork) / 1000 else 0L
        if (time < 0) time = 0
        operationTimeBean.apply {
            term_id = lessonInfo!!.termId
            term_name = ""
            package_id = lessonInfo!!.packageId.toString()
            package_name = lessonInfo!!.packageName.toString()
            course_id = lessonInfo!!.courseId
            course_name = lessonInfo!!.courseName
            package_id = lessonInfo!!.packageId.toString()
            package_name = lessonInfo!!.packageName.toString()
            this.time = time
            this.element = element
            user_id = getUserId()
            link_id = lessonInfo!!.linkId
            link_name = lessonInfo!!.linkName.toString()
            step_id = lessonInfo!!.stepId ?: ""
        }

        if (lessonInfo?.isChallenge == true) {
            CmHelper.sendOperationTimeEvent(requireActivity(), operationTimeBean, "tz_operate_time")
        } else {
            CmHelper.sendOperationTimeEvent(requireActivity(), operationTimeBean, "rc_operate_time")
        }

        // Both operation timestamps restart at now, so the next interval starts after this report.
        operationTimeLeaveToWork = System.currentTimeMillis()
        operationTimeLeaveFromWork = System.currentTimeMillis()
    }

    fun lessonProgress(currentOperation: Int) {
        if (lessonInfo == null) {
            // Without lesson info there is nothing to fill the bean, so a log entry is sent and no
            // report is made.
            CMLog.createCustomLog().commitLogAndException("BcmPlayFragment", "lessonInfo = null")
            return
        }
        progressBarBean.apply {
            term_id = lessonInfo!!.termId
            term_name = ""
            course_id = lessonInfo!!.courseId
            course_name = lessonInfo!!.courseName
            package_id = lessonInfo!!.packageId.toString()
            package_name = lessonInfo!!.packageName.toString()
            play_percent = playPercent
            user_id = getUserId()
            element = currentOperation
            link_id =lessonInfo!!.linkId
            link_name=lessonInfo!!.linkName.toString()
            step_id= lessonInfo!!.stepId?:""
        }
        // A percentage of 0, or one outside 1..100, is not reported.
        if (progressBarBean.play_percent in 1..100) {
            CMLog.createCustomLog().addIndex("上报进度", GsonUtil.parseGson(progressBarBean)).commitLog("BcmPlayFragment")
            if (lessonInfo?.isChallenge == true) {
                CmHelper.sendLessonProgressEvent(requireActivity(), progressBarBean, "tz_progress_bar")//挑战
            } else {
                CmHelper.sendLessonProgressEvent(requireActivity(), progressBarBean, "lesson_progress_bar")
            }
        }
    }

    fun postStudyTime() {
        val lessonInfo = lessonInfo
        // Skips when the clock was never started or no milliseconds have passed since the last
        // report.
        if (startStudyTime == 0L || System.currentTimeMillis() - startStudyTime == 0L) {
            return
        }
        // Example: a start 30 500 ms ago gives 30 seconds, sent along with the total duration in
        // seconds.
        ReportDataHelper.postStudyTime(
                lessonInfo,
                studyNo,
                ((System.currentTimeMillis() - startStudyTime) / 1000).toInt(),
                (duration / 1000).toInt())
        // Restarts the study clock so elapsed time is not reported twice.
        startStudyTime = System.currentTimeMillis()
        //update start Time
    }

    override fun postStudyRecord(result: StudyRecord?) {
        super.postStudyRecord(result)
        lessonProgress(5)
    }

    override fun onVideoComplete() {
        super.onVideoComplete()
        postStudyTime()
        lessonProgress(6)
        coursePlay(6)
        studyNo = Random().nextInt().toString()
    }

    override fun hand5Percent() {
        super.hand5Percent()
        lessonProgress(7)
    }

    override fun onHomeEV(ev: HomeEV) {
        super.onHomeEV(ev)
        // Going to the background reports everything with element 3. Coming back resets every
        // clock, so time spent in the background is never counted.
        if (!ev.isForeground) {
            postStudyTime()
            coursePlay(3)
            operationTime(3)
            lessonProgress(3)
        } else {
            startTime = System.currentTimeMillis()
            startStudyTime = System.currentTimeMillis()
            operationTimeLeaveFromWork = System.currentTimeMillis()
            operationTimeLeaveToWork = System.currentTimeMillis()
        }
    }

    /**
     * 0 means no tab seen yet; showVideo() sets it to 2, the video tab.
     */
    private var lastTabType = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabChangeEV(ev: CourseTabEV) {
        // Tab changes are ignored until showVideo() has run, and so is a switch to the tab already
        // shown.
        if (lastTabType == 0 || lastTabType == ev.changeToTab) {
            return
        }
        val tab = ev.changeToTab
        if (lastTabType != tab) {
            // Leaving the video tab reports play time and progress with element 4 and starts the
            // operation clock. Returning to it (tab 2) reports operation time and stops that
            // clock.
            if (lastTabType == 2) {
                postStudyTime()
                coursePlay(4)
                lessonProgress(4)
                isEnterOperationTab = true
                operationTimeLeaveFromWork = System.currentTimeMillis()
                operationTimeLeaveToWork = System.currentTimeMillis()
            } else if (tab == 2) {
                operationTime(4)
                isEnterOperationTab = false
            }
            lastTabType = tab
        }
    }

    override fun showVideo() {
        super.showVideo()
        if (lastTabType == 0) lastTabType = 2
        // If the last tab was 0 or 2, this call returns at the first check and does nothing. If
        // another tab was last, it reports operation time and marks the video tab as current.
        onTabChangeEV(CourseTabEV(2))
        startTime = System.currentTimeMillis()
        startStudyTime = System.currentTimeMillis()
        isVideoShowing = true
    }

    companion object {

        @JvmStatic
        fun instance(media: MediaData, study: StudyRecord): BcmPlayFragment {
            return BcmPlayFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable("media_data", media)
                    putParcelable("study_data", study)
                }
            }
        }
    }
}
