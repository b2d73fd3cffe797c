/*
 * Times work loading and reports load and save results. loadStart stores a start time and URL in
 * the shared object fields, and loadEnd reads them, so the two calls must be paired. A second
 * loadStart before loadEnd overwrites the first. Without any loadStart, startMillis stays 0, so
 * the duration becomes seconds since the epoch.
 */
package com.melberix.toolssdk.func.logevent

import com.melberix.toolssdk.utils.ExtLog

/**
 * 作品加载与保存埋点
 */
object WorkLogEventUtils {

    private var startMillis: Long = 0

    private var workUrl: String = ""

    /**
     * 加载作品开始
     */
    fun loadStart(workUrl: String) {
        startMillis = System.currentTimeMillis()
        this.workUrl = workUrl
    }

    /**
     * 加载作品结束
     */
    fun loadEnd(isSuccess: Boolean, toolType: String?, enterFrom: String?, timeDes: String? = null) {
        // Elapsed milliseconds become fractional seconds, for example 2500 ms gives 2.5.
        val duration = (System.currentTimeMillis() - startMillis) / 1000F
        val properties = HashMap<String, Any>()
        properties["url"] = workUrl
        properties["duration"] = duration
        // The same duration value is stored under two keys.
        properties["load_end_duration"] = duration
        if (!toolType.isNullOrEmpty()) {
            properties["toolType"] = toolType
        }
        if (!enterFrom.isNullOrEmpty()) {
            properties["enter_from"] = enterFrom
        }
        // Load results are tracked but never sent to ReportManager.
        ToolSDKLogEventUtils.sendEventMultipleAny("ct_sdk_work_loading", isSuccess, timeDes, properties, false)
    }

    /**
     * 保存
     * @param isSuccess 是否成功
     * @param toolType 作品类型
     * @param enterFrom 来源
     * @param timeDes 失败原因
     */
    fun save(isSuccess: Boolean, toolType: String?, enterFrom: String?, timeDes: String? = null) {
        ExtLog.dSaveWork("保存结果:${isSuccess},${if (isSuccess) "" else "失败原因:$timeDes"}")
        val properties = HashMap<String, Any>()
        if (!toolType.isNullOrEmpty()) {
            properties["toolType"] = toolType
        }
        if (!enterFrom.isNullOrEmpty()) {
            properties["enter_from"] = enterFrom
        }
        // Save results are also uploaded to ReportManager, as a line such as
        // "ct_sdk_work_save,false,reason".
        ToolSDKLogEventUtils.sendEventMultipleAny("ct_sdk_work_save", isSuccess, timeDes, properties, true)
    }
}
