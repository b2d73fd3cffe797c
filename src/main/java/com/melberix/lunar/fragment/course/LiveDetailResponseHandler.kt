/*
 * Handles the server-time response for a live lesson. It compares the server's current time with
 * the lesson start, then either shows a wait popup with the start date, weekday and time, or opens
 * the H5 live page. A null body does nothing.
 */
package com.melberix.lunar.fragment.course

import com.melberix.lunar.activity.H5LiveActivity
import com.melberix.lunar.bean.course.LiveDetail
import com.melberix.lunar.bean.course.StaticLink
import com.melberix.lunar.util.TimeUtil
import retrofit2.Response

class LiveDetailResponseHandler(
    private val detail: LiveDetail,
    private val fragment: CourseDetailFragmentV2,
    private val link: StaticLink
) : (Response<String>) -> Unit {

    override fun invoke(response: Response<String>) {
        val responseDate = response.body()
        if (responseDate != null) {
            detail.run {
                // The body is parsed as milliseconds, and a non-numeric body throws
                // NumberFormatException here.
                val curDate = responseDate.toLong()
                // beginTime is in seconds, so it is scaled to milliseconds to match the server
                // time.
                val beginDate = beginTime * 1000
                val diff = beginDate - curDate
                // Integer division truncates whole minutes. A gap of 10 min 59 s gives 10 and
                // opens the live page, while 11 min gives 11 and shows the popup. A start time
                // that has already passed gives a negative diff and also opens the page.
                if (diff / (1000 * 60) > 10) {//与直播开始时间相差10min以上
                    fragment.run {
                        val showDate = TimeUtil.patternFormatMill("MM月dd日", beginDate)
                        val showWeekDay = TimeUtil.getDayOfWeek(beginDate)
                        val showTime = TimeUtil.patternFormatMill("HH:mm", beginDate)
                        showLivePop(
                            requireContext(),
                            "直播将于${showDate}（${showWeekDay}）\n " +
                                    "${showTime}开始，再等等吧",
                        )
                    }
                } else {//10min内
                    fragment.run {
                        // The fragment's package, term and course ids go along with the link id
                        // and a copy of the live detail rebuilt from its fields.
                        H5LiveActivity.startActivity(
                            requireContext(),
                            mPackageId,
                            mTermId,
                            mCourseId,
                            link.id,
                            LiveDetail(detail.id, url, name, teacherName, beginTime, endTime)
                        )
                    }
                }
            }
        }
    }

}
