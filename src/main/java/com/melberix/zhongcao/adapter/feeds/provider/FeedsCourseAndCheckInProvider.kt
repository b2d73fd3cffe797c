/*
 * Renders the check-in and course card for an AttendanceBean item and reports its exposure through
 * `feedsAttendance`. `convert` picks the action label from two state flags and fills the coin
 * text. It maps the bean to check-in days for the `ZCCheckInView` and wires three tap areas. The
 * check-in area opens `jumpUrl`. Both the course block and the course cover call
 * `clickAttendanceCourse` with the whole bean. Two images are then loaded: the course preview and
 * the bean's own image.
 */
package com.melberix.zhongcao.adapter.feeds.provider

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.view.ZCCheckInView
import com.melberix.zhongcao.view.mapToCheckInDays

/**
 * Description: 打卡和课程信息浮层
 */
class FeedsCourseAndCheckInProvider : ExposureItemProvider<Any>() {

    /**
     * View type 8 ties AttendanceBean rows to this layout.
     */
    override val itemViewType: Int get() {
        return 8
    }

    override val layoutId: Int get() {
        return R.layout.item_provider_feeds_type_checkin
    }

    override fun onExposure(item: Any, position: Int) {
        val attendance = item as? AttendanceBean ?: return
        ZcHelper.exposureConfig?.feedsAttendance(attendance)
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val attendanceBean = item as? AttendanceBean ?: return
        // If either flag is true, the task label is shown. For example, `isTodayCheckedIn` false
        // with `isEnded` true still shows "做任务赚喵币". "立即签到" appears only when both flags are false.
        if (attendanceBean.isTodayCheckedIn || attendanceBean.isEnded) {
            helper.setText(R.id.tv_checkin_action, "做任务赚喵币")
            // 今日已签到
        } else {
            // 今日未签到
            helper.setText(R.id.tv_checkin_action, "立即签到")
        }
        helper.setText(R.id.tv_checkin_coin, attendanceBean.todayCoinText)
        helper.getViewOrNull<ZCCheckInView>(R.id.zc_checkin_view)?.setCheckInData(attendanceBean.mapToCheckInDays())
        // Only the check-in area passes `jumpUrl`. The other two tap areas hand over the whole
        // bean.
        helper.getViewOrNull<View>(R.id.ll_checkin)?.apply {
            filterClick {
                ZcHelper.zcFeedsClick?.clickCheckIn(it.context, attendanceBean.jumpUrl)
            }
        }
        helper.getViewOrNull<View>(R.id.ll_class)?.apply {
            filterClick {
                ZcHelper.zcFeedsClick?.clickAttendanceCourse(it.context, attendanceBean)
            }
        }
        // The cover shares the handler of `ll_class`, so tapping either opens the same course.
        helper.getViewOrNull<View>(R.id.iv_cover)?.apply {
            filterClick {
                ZcHelper.zcFeedsClick?.clickAttendanceCourse(it.context, attendanceBean)
            }
        }
        // 显示课程
        helper.setText(R.id.tv_course_name, attendanceBean.courseDetail?.courseName ?: "")
        // When `courseDetail` is null, the course name above becomes "" and a null URL reaches the
        // loader together with the `zc_img_course` placeholder.
        ZcHelper.imageLoad?.loadUrl(
            helper.getViewOrNull(R.id.iv_cover),
            attendanceBean.courseDetail?.coursePreviewUrl,
            R.mipmap.zc_img_course
        )

        // The second image comes from the bean itself, not from `courseDetail`.
        ZcHelper.imageLoad?.loadUrl(
            helper.getViewOrNull(R.id.iv_cover2),
            attendanceBean.imgUrl,
            R.mipmap.zc_img_attendance
        )
    }
}
