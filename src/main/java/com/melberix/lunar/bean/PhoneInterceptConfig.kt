/*
 * Holds push popup and forced-intercept settings as a Java-serializable value.
 */
package com.melberix.lunar.bean

import java.io.Serializable

/**
 * The defaults leave both switches off and both counts at zero.
 */
data class PhoneInterceptConfig(
    val popSwitch: Boolean = false, // push弹窗开关
    val popTimes: Int = 0, // push弹出次数
    val popTimesByDay: Int = 0, // 每天push弹窗弹出次数
    val configSwitch: Boolean = false // 强制拦截开关
) : NoProguard, Serializable
