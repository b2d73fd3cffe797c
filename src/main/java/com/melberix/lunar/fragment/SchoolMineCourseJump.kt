/*
 * Routes a tap on a course entry to its detail screen, or shows a toast explaining why it cannot
 * open yet. handleCourseClick checks, in order, activation, unlock time, network, restriction and
 * a phone check, and reaches jumpToDetail only when these pass. showLockedCourseToast builds the
 * locked message. A timed unlock mutates the caller's CourseItem and reports it through
 * onUnlockChanged.
 */
package com.melberix.lunar.fragment

import android.content.Context
import android.os.SystemClock
import com.melberix.lunar.activity.course.CourseDetailActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.router
import com.melberix.lunar.util.DateUtil
import com.melberix.lunar.util.phoneDetection
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper
import java.util.Locale

object SchoolMineCourseJump {

    /**
     * beforeJump runs only right before a navigation, never on a path that ends in a toast or a
     * guide route.
     */
    fun handleCourseClick(
        context: Context,
        item: CourseItem,
        pageFrom: String,
        trackAnchorMillis: Long = 0L,
        beforeJump: (() -> Unit)? = null,
        onUnlockChanged: ((CourseItem) -> Unit)? = null
    ) {
        // Inactive items open straight away, skipping the unlock, network and restriction checks.
        if (!item.wasActive) {
            beforeJump?.invoke()
            jumpToDetail(context, item, pageFrom)
            return
        }

        // Live status 2 skips the unlock check; status 1 shows the live start tip
        if (!item.wasUnlock && item.newLive?.status != 2) {
            // Adds the seconds since trackAnchorMillis to item.now so an open list can unlock
            // without a refresh; e.g. now 1000, anchor 5000 ms ago and unlockTime 1004 gives 1005
            // >= 1004, so it opens.
            val elapsed = if (trackAnchorMillis > 0L) (SystemClock.elapsedRealtime() - trackAnchorMillis) / 1000 else 0L
            if (item.now + elapsed >= item.unlockTime) {
                if (phoneDetection(context, item)) {
                    beforeJump?.invoke()
                    jumpToDetail(context, item, pageFrom)
                    // The flag is set only after a successful jump, so the next tap takes the
                    // unlocked path, and onUnlockChanged lets the caller redraw the row.
                    item.wasUnlock = true
                    onUnlockChanged?.invoke(item)
                }
            } else if (item.newLive?.status == 1) {
                toastError(
                    context.getString(
                        R.string.live_room_start_tips,
                        DateUtil.getLiveRoomUnlockTime(item.newLive?.startTime ?: 0L, true)
                    )
                )
            } else {
                showLockedCourseToast(context, item)
            }
            // A locked item ends here and never reaches the network check.
            return
        }

        if (!NetworkHelper.isConnect(context)) {
            toastError(R.string.net_error)
            return
        }

        if (item.restrictFlag == true) {
            // A restricted course goes to its guide route instead of the detail screen.
            router(context, item.restrictGuideRoute, null)
            return
        }

        if (phoneDetection(context, item)) {
            beforeJump?.invoke()
            jumpToDetail(context, item, pageFrom)
        }
    }

    fun jumpToDetail(context: Context, item: CourseItem, pageFrom: String) {
        // Lesson types 0 to 2 open the older screen from ids; any other type gets a bean for
        // CourseDetailActivityV2.
        if (item.lessonType == 0 || item.lessonType == 1 || item.lessonType == 2) {
            CourseDetailActivity.startActivity(
                context,
                item.courseId,
                item.packageId,
                item.termId,
                pageFrom,
                item.isFreeCourse,
                item.packageName
            )
        } else {
            val downloadBean = CourseDownloadRelativeBean(
                item.courseId,
                item.termId,
                item.packageId,
                item.courseName,
                item.coursePreviewUrl,
                item.packageName,
                lessonType = item.lessonType,
                classType = item.classType,
                editorType = item.editorType
            )
            CourseDetailActivityV2.launch(context, pageFrom, downloadBean)
        }
    }

    fun showLockedCourseToast(context: Context, item: CourseItem) {
        // The half-year flag takes priority over classType; for classType 1, unlockTime in seconds
        // is multiplied by 1000 to get milliseconds for the pattern.
        val unlockTimeText = if (item.isUnlockTimeAfterHalfYear == true) {
            "课程暂未解锁哦～"
        } else if (item.classType == 1) {
            String.format(Locale.CHINESE, string(R.string.course_locked_tips), TimeUtil.patternFormatMill("MM月dd日-HH:mm", item.unlockTime * 1000))
        } else {
            String.format(Locale.CHINESE, string(R.string.course_locked_tips), DateUtil.getUnlockTime(item.unlockTime, true, isUnlockTimeAfterHalfYear = item.isUnlockTimeAfterHalfYear))
        }
        toastError(unlockTimeText)
    }
}
