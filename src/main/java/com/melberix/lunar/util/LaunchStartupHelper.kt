/*
 * Holds the startup config in a volatile field, so a value written on one thread is seen on
 * others; every level of the config can be null.
 */
package com.melberix.lunar.util

/**
 * 启动时下发的初始化配置。尚无请求写入 initData 时为 null，读取方按各自的缺省值处理。
 */
object LaunchStartupHelper {

    @Volatile
    var initData: LaunchInitData? = null

    fun getLaunchInitData(): LaunchInitData? = initData

    data class LaunchInitData(val systemConfig: SystemConfig? = null)

    data class SystemConfig(val imAutoReminder: ImAutoReminder? = null)

    /** idlingLimitTime：无操作多少秒后发 IM 提醒 */
    data class ImAutoReminder(val idlingLimitTime: Int? = null)
}
