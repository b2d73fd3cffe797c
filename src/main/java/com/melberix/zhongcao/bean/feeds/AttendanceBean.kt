/*
 * Attendance data whose computed properties read the per-day items to find today's check-in state,
 * the reward text still open for today, and whether no item is marked as today.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

@Keep
data class AttendanceBean(
    val attendDays: Int? = null,
    val activityId: Long? = null,
    val jumpUrl: String? = null,
    val imgUrl: String? = null,
    val courseDetail: FeedsCourseBean? = null,
    val items: List<AttendanceItem>? = null,
    val termId: Long? = null,
    val termName: String? = null,
    val packageId: Long? = null,
    val packageName: String? = null
) {

    val isTodayCheckedIn: Boolean
        get() = items?.any { it.isToday && it.isCheckedIn } ?: false

    /**
     * Gives an empty string if items is null or today's item is already checked in; a rewardNum of
     * 5 gives "+5".
     */
    val todayCoinText: String
        get() = items?.find { it.isToday && !it.isCheckedIn }?.let {
            "+${it.rewardNum}"
        } ?: ""

    /**
     * Also true when items is null or empty, because all over an empty list is true.
     */
    val isEnded: Boolean
        get() = items?.all { !it.isToday } ?: true
}
