/*
 * Built by chaining, where createConfig gives a fresh instance with defaults and each set* method
 * returns that same instance. isNight checks a second of the day against the stored window.
 */
package com.melberix.healthmanager.config

import android.app.Activity

/**
 * 健康管理配置：夜间时段（可跨零点）、单次学习时长上限、后台多久算休息，以及覆盖页/弹窗的布局。
 * 属性的 setter 为私有：与同名的 set* 构建方法并存时 Java 调用方不会有歧义。
 */
class HMConfig private constructor() {
    var debug = false
    /** 后台停留超过该秒数，学习计时清零 */
    var maxInBackgroundTime = 300
        private set
    var splashActivity: Class<out Activity>? = null
    /** 夜间时段起止（当天的秒数） */
    var nightStart = 21 * 3600
    /**
     * The default window runs from 75600 (21:00) to 21600 (06:00), so it crosses midnight.
     */
    var nightEnd = 6 * 3600
    var nightEnable = true
    /** 单次学习时长上限（秒），<= 0 不限制 */
    var studyTimeLimit = 1800
        private set
    var layoutCover = 0
        private set
    var layoutDialog = 0
        private set

    fun isDebug(debug: Boolean) = apply { this.debug = debug }
    fun setMaxInBackgroundTime(seconds: Int) = apply { maxInBackgroundTime = seconds }
    fun setAppSplashActivity(cls: Class<out Activity>) = apply { splashActivity = cls }
    fun setNightModeInfo(hour: Int, minute: Int, second: Int, endHour: Int, endMinute: Int, endSecond: Int, enable: Boolean) = apply {
        // Example: 22:30:00 to 07:00:00 stores 81000 and 25200.
        nightStart = hour * 3600 + minute * 60 + second
        nightEnd = endHour * 3600 + endMinute * 60 + endSecond
        nightEnable = enable
    }
    fun setStudyTimeLimit(seconds: Int) = apply { studyTimeLimit = seconds }
    fun setLayoutCover(layout: Int) = apply { layoutCover = layout }
    fun setLayoutDialog(layout: Int) = apply { layoutDialog = layout }

    /** [secondOfDay] 是否落在夜间时段内；起点大于终点时时段跨过零点 */
    fun isNight(secondOfDay: Int): Boolean {
        // Equal start and end make an empty window.
        if (!nightEnable || nightStart == nightEnd) return false
        // With the defaults, 23:00 (82800) and 05:00 (18000) are night, and 12:00 (43200) is not.
        return if (nightStart < nightEnd) secondOfDay in nightStart until nightEnd
        else secondOfDay >= nightStart || secondOfDay < nightEnd
    }

    companion object {
        fun createConfig() = HMConfig()
    }
}
