/*
 * Sends course-play, work-page, progress-bar and study-time statistics for an interactive course,
 * driven by lifecycle, player and tab callbacks. Each reporter reads lessonInfo and the current
 * statistics data, sends nothing if either is null, fills an InteractCoursePlayTimeBean and picks
 * a tz_ or rc_ event name from isChallenge. Shared timestamps mark where each measured interval
 * starts, and a report measures up to now before moving its timestamp. Callers pass an element
 * code: 1 on quitting, 3 on going to background, 4 on a tab change, 5 on class completion, 6 on
 * link completion, and pause passes its own.
 */
package com.melberix.lunar.interact

import android.os.Bundle
import com.melberix.interact_video.interact.bean.InteractViewStatisticData
import com.melberix.lunar.bean.InteractCoursePlayTimeBean
import com.melberix.lunar.event.CourseTabEV
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.reportdata.ReportDataHelper
import com.melberix.lunar.sdk.stat.CmHelper
import java.util.Random
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BcmInteractDotFragment : MediaPlayInteractFragment() {

    companion object {

    }

    /**
     * Start of the current course-play interval in epoch ms; coursePlay measures from it and moves
     * it to the report time.
     */
    private var startTime = 0L

    /**
     * Start of the unreported study-time interval; postStudyTime skips when it is 0 and resets it
     * after each report.
     */
    private var startStudyTime = 0L

    /**
     * Random id sent with every study-time report; it stays the same until showLinkCompleteView
     * draws a new one.
     */
    private var studyNo = Random().nextInt().toString()

//今日作品页面停留时长
    private var operationTimeLeaveToWork: Long = 0
    /**
     * Start of the current stay on the work page; operationTime measures from it only while
     * isEnterOperationTab is true.
     */
    private var operationTimeLeaveFromWork: Long = 0

    /**
     * Set when leaving tab 2 and cleared when returning to it, so work-page time is counted only
     * while away from tab 2.
     */
    private var isEnterOperationTab = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        startStudyTime = System.currentTimeMillis()
    }
//课程播放时长，关闭埋点调用
    override fun dotWhenQuitCourse() {
        // Quitting closes all four measures, passing element 1 to play time, work-page time and
        // progress.
        postStudyTime()
        coursePlay(1)
        operationTime(1)
        lessonProgress(1)
    }
//课程结束埋点调用
    override fun postClassComplete() {
        super.postClassComplete()
        lessonProgress(5)
    }

    override fun showLinkCompleteView() {
        super.showLinkCompleteView()
        lessonProgress(6)

        studyNo = Random().nextInt().toString()
    }
//课程播放时长埋点调用
    fun coursePlay(element: Int) {
        // Returns before startTime moves when data is missing, so the unsent time is carried into
        // the next play report.
        val sicd = interactStatisticData ?: return
        val lesson = lessonInfo ?: return
        val endTime = System.currentTimeMillis()
        // Whole seconds, truncated: start 10,000 ms and end 25,500 ms give 15; a clock step
        // backwards gives a negative value, which is clamped to 0 below.
        val duration = (endTime - startTime) / 1000

        val coursePlayTime = InteractCoursePlayTimeBean()

        coursePlayTime.apply {
            user_id = getUserId()
            term_id = lesson.termId
            course_id = lesson.courseId
            course_length = sicd.courseLength
            section_time = sicd.sectionTime
            play_time = sicd.playTime
            time = if (duration < 0) 0 else duration //点击元素时间
            course_name = lesson.courseName
            term_name = ""
            package_name = lesson.packageName
            this.element = element
            package_id = lesson.packageId
            link_id =  lesson.linkId
            link_name = lesson.linkName
            is_complete = !(lesson.isChallenge)
            section_id = sicd.sectionId
            story_name = sicd.storyName
            tool_type = lesson.toolType
            is_last = sicd.isLast
            lesson_type = "mathCourse"
            step_id = lesson.stepId ?: ""
        }

        // The next play interval starts where this one ended, so no time is counted twice.
        startTime = endTime
        if (lessonInfo?.isChallenge == true) {
            CmHelper.sendInteractCoursePlayTime(requireActivity(),coursePlayTime,"tz_play_time")
        } else {
            CmHelper.sendInteractCoursePlayTime(requireActivity(),coursePlayTime,"rc_play_time")
        }
    }
//今日作品页面的埋点调用
    fun operationTime(element: Int) {
        val sicd = interactStatisticData ?: return
        val lesson = lessonInfo ?: return

        val operationTime = InteractCoursePlayTimeBean()

        operationTime.apply {
            user_id = getUserId()
            term_id = lesson.termId
            course_id = lesson.courseId

            operationTimeLeaveToWork = System.currentTimeMillis()
            //此次在作品页时长=离开作品页的时间-第一次进入作品页的时间
            val timeInTab2 = if (isEnterOperationTab) (operationTimeLeaveToWork - operationTimeLeaveFromWork) / 1000 else 0L
            time = if (timeInTab2 < 0) 0 else timeInTab2 //点击元素时间

            this.element = element
            package_id = lesson.packageId
            link_id =  lesson.linkId
            link_name = lesson.linkName

            is_complete = !(lesson.isChallenge)
            section_id = sicd.sectionId
            story_name = sicd.storyName
            tool_type = lesson.toolType
            is_last = sicd.isLast
            lesson_type = "mathCourse"

        }
        if (lessonInfo?.isChallenge == true) {
            CmHelper.sendInteractOperationTime(requireActivity(),operationTime,"tz_operate_time")
        } else {
            CmHelper.sendInteractOperationTime(requireActivity(),operationTime,"rc_operate_time")
        }
        // Restarts the work-page interval at the send time so the next report counts only the time
        // after this one.
        operationTimeLeaveToWork = System.currentTimeMillis()
        operationTimeLeaveFromWork = System.currentTimeMillis()
    }
//课程进度条埋点调用
    fun lessonProgress(element: Int) {
        val sicd = interactStatisticData ?: return
        val lesson = lessonInfo ?: return
        val endTime = System.currentTimeMillis()

        // Progress reports carry play_time from the statistics data but no duration of their own.
        val coursePlayTime = InteractCoursePlayTimeBean()

        coursePlayTime.apply {
            user_id = getUserId()
            term_id = lesson.termId
            course_id = lesson.courseId
            play_time = sicd.playTime
            this.element = element
            package_id = lesson.packageId
            link_id = lesson.linkId
            link_name = lesson.linkName
            is_complete = !(lesson.isChallenge)
            section_id = sicd.sectionId
            story_name = sicd.storyName
            tool_type = lesson.toolType
            is_last = sicd.isLast
            lesson_type = "mathCourse"
        }

        if (lessonInfo?.isChallenge == true) {
            CmHelper.sendInteractProgressTime(requireActivity(),coursePlayTime,"tz_progress_bar")
        } else {
            CmHelper.sendInteractProgressTime(requireActivity(),coursePlayTime,"lesson_progress_bar")
        }
    }
//点击暂停调用
    override fun playPauseByUser(element: Int) {
        postStudyTime()
        //暂停
        coursePlay(element)
        lessonProgress(element) //课程进度条
        startTime = System.currentTimeMillis()
    }
//恢复播放
    override fun playResumeByUser() {
        super.playResumeByUser()
        // Resuming restarts both intervals, so the paused time is counted in neither play time nor
        // study time.
        startTime = System.currentTimeMillis()
        startStudyTime = System.currentTimeMillis()
    }

    //各种切换退出回进入
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEV(ev: HomeEV) {
        // Going to background closes every measure with element 3; coming back restarts all
        // timestamps so the time spent away is not reported.
        if (!ev.isForeground) {
            //退出
            postStudyTime()
            coursePlay(3)
            operationTime(3)
            lessonProgress(3)
        } else {
            //重新进入
            startTime = System.currentTimeMillis()
            startStudyTime = System.currentTimeMillis()
            operationTimeLeaveFromWork = System.currentTimeMillis()
            operationTimeLeaveToWork  = System.currentTimeMillis()
        }
    }

    private var lastTabType = 0


    /**
     * 切tab，上一个tab的埋点退出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabChangeEV(ev: CourseTabEV) {
        // Nothing happens before the first tab is known (0) or when the tab does not change;
        // otherwise only moves away from or back to tab 2 send reports.
        if (lastTabType != 0 && lastTabType != ev.changeToTab) {
            when {
                lastTabType == ev.changeToTab -> return
                //视频页退出
                lastTabType == 2 -> {
                    postStudyTime()
                    coursePlay(4)
                    lessonProgress(4)
                    isEnterOperationTab = true
                    operationTimeLeaveFromWork = System.currentTimeMillis()
                    operationTimeLeaveToWork  = System.currentTimeMillis()
                }
                //回到视频页
                ev.changeToTab == 2 -> {
                    // Reports the work-page stay before the flag is cleared, since operationTime
                    // counts time only while the flag is set.
                    operationTime(4)
                    isEnterOperationTab = false
                }
            }
            // A move between two tabs other than 2 only updates the tab here, so the work-page
            // timer keeps running.
            lastTabType = ev.changeToTab
        }
    }

    override fun showVideo() {
        super.showVideo()
        // On the first video display tab 2 becomes current, so the call below finds no change and
        // reports nothing; if another tab was current, e.g. 1, it reports the work-page time and
        // switches to 2.
        if (lastTabType == 0) {
            lastTabType = 2
        }
        onTabChangeEV(CourseTabEV(2))
        startTime = System.currentTimeMillis()
        startStudyTime = System.currentTimeMillis()
    }

    private fun postStudyTime() {
        // Skips when timing never started or no millisecond has passed, so a zero-length study
        // report is never sent.
        if (startStudyTime == 0L || System.currentTimeMillis() - startStudyTime == 0L) return
        ReportDataHelper.postStudyTime(
            lessonInfo,
            studyNo,
            ((System.currentTimeMillis() - startStudyTime) / 1000).toInt(),
            ((ivv?.getVideoDuration() ?: 0L) / 1000).toInt()
        )
        startStudyTime = System.currentTimeMillis()
    }

    override fun onChangeSegment(inSegment: Boolean) {
        // Leaving a segment closes the current study interval; entering one does nothing here.
        if (!inSegment) postStudyTime()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Null while helper is null, which makes every reporter above return without sending.
     */
    val interactStatisticData: InteractViewStatisticData?
        get() = helper?.getCurrentStatisticsData()
}
