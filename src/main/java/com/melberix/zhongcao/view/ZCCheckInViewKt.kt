/*
 * Converts attendance items, in order, into check-in day states; a null item list yields an empty
 * list.
 */
package com.melberix.zhongcao.view

import com.melberix.zhongcao.bean.feeds.AttendanceBean

fun AttendanceBean.mapToCheckInDays(): MutableList<ZCCheckInView.CheckInDay> {
    val checkInDays = mutableListOf<ZCCheckInView.CheckInDay>()
    // 从今天起未签到的视为尚未签到，之前的视为漏签
    var now: Boolean = false
    this.items?.forEach {
        // The flag is raised before the branch, so an unchecked today becomes NotYet; if no item
        // is today, every unchecked day becomes Missed.
        if (it.isToday) now = true
        when {
            it.isCheckedIn -> checkInDays.add(ZCCheckInView.CheckInDay.Succeed(it.dayText, it.coinText, it.isToday))
            now -> checkInDays.add(ZCCheckInView.CheckInDay.NotYet(it.dayText, it.coinText, it.isToday, it.isGiftDay))
            else -> checkInDays.add(ZCCheckInView.CheckInDay.Missed(it.dayText, it.coinText))
        }
    }
    return checkInDays
}
