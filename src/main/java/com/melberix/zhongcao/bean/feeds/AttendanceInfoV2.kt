/*
 * Immutable model of an attendance activity in which every field has a default, so an instance
 * built from partial data still holds a value everywhere. isEnded is true only when activityStatus
 * equals 2, and getKeyDateText maps keyDateFlag to a fixed label.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

/**
 * 签到详情 V2 版本
 */
@Keep
data class AttendanceInfoV2(
    val activityId: Int = 0,
    val attendDays: Int = 0,
    val attendFlag: Boolean = false,
    val activityStatus: Int = 0,  // 活动状态：2=已结束
    val dayNo: Int = 0,
    val exchangeFlag: Boolean = false,
    val fourCourseDay: Int = 0,
    val keyDateFlag: Int = 0,
    val packageId: Int = 0,
    val packageName: String = "",
    val task: AttendanceTask? = null,
    val termId: Int = 0,
    val termName: String = "",
    val attendancePageUrl: String = "",
    val miaoCoinMarketUrl: String = "",
    val attendanceRuleUrl: String = "",
    val rewardRuleUrl: String = "",
    val downloadAppUrl: String = ""
) {
    /**
     * 活动是否已结束
     */
    val isEnded: Boolean get() = activityStatus == 2

    /**
     * 关键日期文本
     * 1=第4个上课日次日, 2=结营首日, 其余=其他
     */
    fun getKeyDateText(): String = when (keyDateFlag) {
        // The default keyDateFlag of 0, or any value other than 1 or 2, falls through to the last
        // label.
        1 -> "第4个上课日次日"
        2 -> "结营首日"
        else -> "其他"
    }
}
