/*
 * Handles a response whose body holds the current time, and does nothing when the body is null. If
 * the link's live start is more than 10 minutes away, it shows a popup with the start date,
 * weekday and time. Otherwise it opens H5LiveActivity with the activity's ids and the link's live
 * details.
 */
package com.melberix.lunar.activity.course

import android.content.Context
import com.melberix.lunar.R
import com.melberix.lunar.activity.H5LiveActivity
import com.melberix.lunar.bean.CdSingleLink
import com.melberix.lunar.bean.course.LiveDetail
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.view.CdSingleItemView
import retrofit2.Response

class CourseDetailActivityToH5Live1(private val link: CdSingleLink, private val activity: CourseDetailActivity): (Response<String>) -> Unit {
    override fun invoke(it: Response<String>) {
        val time = it.body()
        if (time != null) {
            // The start time is multiplied by 1000 so it is compared in milliseconds.
            val mStartTime = link.liveStartTime * 1000
            // Integer division drops the seconds. A start 10 min 59 s away gives 10, which is not
            // above 10, so the live page opens. A start already past gives a negative value and
            // also opens it.
            if (((mStartTime - time.toLong())) / (60 * 1000) > 10) {//开课时间减去当前时间，误差10分钟
                val ymd = TimeUtil.patternFormatMill("MM月dd日", mStartTime)
                val week = TimeUtil.getDayOfWeek(mStartTime)
                val hms = TimeUtil.patternFormatMill("HH:mm", mStartTime)

                val context: Context = activity.findViewById<CdSingleItemView>(R.id.cdSingleContentView).context
                activity.showLivePop(context, "直播将于${ymd}（$week）\n $hms开始，再等等吧")
            } else {
                val context: Context = activity.findViewById<CdSingleItemView>(R.id.cdSingleContentView).context
                H5LiveActivity.startActivity(context, activity.mPackageId, activity.mTermId, activity.mCourseId, link.linkId, LiveDetail(link.liveId, link.liveUrl, link.liveName, link.liveTeacherName, link.liveStartTime, link.liveEndTime))
            }
        }
    }
}
