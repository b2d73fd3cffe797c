/*
 * Checks the server time before a live lesson starts. More than ten whole minutes before the start
 * it shows a wait popup with date, weekday and time; otherwise it opens H5LiveActivity.
 */
package com.melberix.lunar.fragment.course

import com.melberix.lunar.activity.H5LiveActivity
import com.melberix.lunar.bean.course.LiveDetail
import com.melberix.lunar.bean.course.StaticLink
import com.melberix.lunar.util.TimeUtil
import retrofit2.Response

internal class ToH5LiveResponseLambda(
    private val detail: LiveDetail,
    private val fragment: CourseDetailFragmentV2,
    private val link: StaticLink
) : Function1<Response<String>, Unit> {

    override fun invoke(response: Response<String>) {
        val time = response.body() ?: return
        val beginTimeInMills = detail.beginTime * 1000
        // The body is parsed as milliseconds, and beginTime in seconds is scaled to match. A
        // beginTime of 1000 gives 1,000,000 ms, and a body of 100,000 gives 15 minutes, which
        // shows the popup. Division truncates, so 10.9 minutes counts as 10 and the lesson opens.
        val diff = (beginTimeInMills - time.toLong()) / (60 * 1000)
        if (diff > 10) {
            val date = TimeUtil.patternFormatMill("MM月dd日", beginTimeInMills)
            val dayOfWeek = TimeUtil.getDayOfWeek(beginTimeInMills)
            val beginTime = TimeUtil.patternFormatMill("HH:mm", beginTimeInMills)
            val confirmText = "直播将于${date}（$dayOfWeek）\n $beginTime开始，再等等吧"
            fragment.showLivePop(fragment.requireContext(), confirmText)
        } else {
            H5LiveActivity.startActivity(
                fragment.requireContext(), fragment.mPackageId,
                fragment.mTermId, fragment.mCourseId, link.id,
                LiveDetail(detail.id, detail.url, detail.name, detail.teacherName, detail.beginTime, detail.endTime)
            )
        }
    }
}
