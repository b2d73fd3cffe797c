/*
 * Handles a server time response for a single course link. If the live session starts more than
 * ten minutes after the returned time, it shows a popup with the start date, weekday and time.
 * Otherwise it opens the live page with the activity's package, term and course ids plus the
 * link's live details. A null body does nothing.
 */
package com.melberix.lunar.activity.course

import com.melberix.lunar.R
import com.melberix.lunar.activity.H5LiveActivity
import com.melberix.lunar.bean.CdSingleLink
import com.melberix.lunar.bean.course.LiveDetail
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.view.CdSingleItemView

import retrofit2.Response

open class ToH5LiveResponse(
  private val data: CdSingleLink,
  private val activity: CourseDetailActivity
) :
  (Response<String>) -> Unit {
  override fun invoke(it: Response<String>) {
    val time = it.body()

    if (time != null) {
      //对比系统时间与直播时间
      if (((data.liveStartTime * 1000) - time.toLong()) / (1000 * 60) > 10) {
        var date = TimeUtil.patternFormatMill(
          "MM月dd日",
          data.liveStartTime * 1000
        );

        val week = TimeUtil.getDayOfWeek(data.liveStartTime * 1000)
        var date2 = TimeUtil.patternFormatMill(
          "HH:mm",
          data.liveStartTime * 1000
        );

        activity.showLivePop(
          activity.findViewById<CdSingleItemView>(R.id.cdSingleContentView).getContext(),
          "直播将于$date（$week）\n " + "$date2" + "开始，再等等吧"
        );
      } else {
        //跳转到H5
        H5LiveActivity.startActivity(
          activity.findViewById<CdSingleItemView>(R.id.cdSingleContentView)
            .context,
          activity.mPackageId,
          activity.mTermId,
          activity.mCourseId,
          data.linkId,
          LiveDetail(
            data.liveId,
            data.liveUrl,
            data.liveName,
            data.liveTeacherName,
            data.liveStartTime,
            data.liveEndTime
          )
        )
      }
    }

  }
}
