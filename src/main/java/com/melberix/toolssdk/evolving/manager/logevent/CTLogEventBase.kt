/*
 * Builds Sensors Data tracking events for a work. Each public track method creates a fresh
 * JSONObject, adds the result fields, then the work's common fields from commonWorkData, then the
 * caller's properties or payload, and sends it through SensorsDataAPI.track. After sending,
 * isReportAli can forward a string built by convert2AliData to reportAli; subclasses such as
 * CTLogEventManager provide both. commonWorkData is shared by every event, so
 * setCommonWorkProperties should run before tracking, or events go out without the common fields.
 * Exceptions in the tracking methods are turned into a separate "ct_sdk_report_error" event.
 */
package com.melberix.toolssdk.evolving.manager.logevent

import com.melberix.toolssdk.evolving.manager.CMToolType
import com.melberix.toolssdk.model.dsbridge.LogEventWorkCommonData
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 日志上报基类
 * */
abstract class CTLogEventBase : ICTLogEvent {
    // 作品公共参数
    var commonWorkData: LogEventWorkCommonData? = null
        /**
         * Only setCommonWorkProperties can write this; while it is null, addWorkCommonData adds no
         * keys at all, not even platform or tool_sdk_version.
         */
        private set

    /**
     * 设置作品公共参数属性
     */
    open fun setCommonWorkProperties(commonData: LogEventWorkCommonData) {
        commonWorkData = commonData
    }

    /**
     * 添加公共属性
     */
    fun addWorkCommonData(obj: JSONObject): JSONObject {
        //工具类型字符串
        fun toolType(type: CMToolType?): String {
            // Maps the tool enum to the short tag reported as tool_type: TANYUE_KN and KN both
            // give "kn", while null or any unlisted type gives an empty string.
            return when (type) {
                CMToolType.TANYUE_KN, CMToolType.KN -> "kn"
                CMToolType.ROKI -> "kids"
                CMToolType.PYTHON -> "py"
                CMToolType.CPP -> "cpp"
                CMToolType.PYTHON_OJ -> "py_oj"
                else -> ""
            }
        }

        // 工具类型归类字符串
        fun workType(type: CMToolType?): String {
            // Only KN_PLAYER counts as "player"; every other type, including null, is reported as
            // "editor".
            return if (type == CMToolType.KN_PLAYER) "player" else "editor"
        }

        try {
            commonWorkData?.run {
                // 作品url
                obj.put("url", url)
                obj.put("toolType", toolType)
                // 工具类型
                obj.put("tool_type", toolType(tool_type))
                // 工具作品类型
                obj.put("work_type", workType(work_type))
                // 作品来源
                obj.put("enter_from", enter_from)
                // 加载方式
                obj.put("loadingMode", loadingMode)
                // 加载方式-新字段
                obj.put("loading_mode", loading_mode)
                // 是否是 X5 内核
                obj.put("isX5Core", isX5Core)
                // 作品ID
                obj.put("workId", workId)
                // 课程url
                obj.put("courseUrl", courseUrl)
                // 是否发生了闪退
                obj.put("hasRenderGone", hasRenderGone)
                // 闪退时间戳
                obj.put("renderGoneTimestamp", renderGoneTimestamp)
                // 是否是预加载模式
                obj.put("isPreloadMode", isPreloadMode)
                // 是否是预加载模式- 新字段
                obj.put("is_preload", is_preload)
                // 工具 sdk 版本
                obj.put("tool_sdk_version", "3.26.0-SNAPSHOT")
                // 平台
                obj.put("platform", "android")
            }
        } catch (e: Throwable) {
        }
        // Returns the same object it was given, filled in place, so callers may ignore the result,
        // as the tracking methods here do.
        return obj
    }

    /**
     * 添加神策埋点上传数据基类
     *
     * @param isSuccess:  需要上传的事件结果
     * @param failReason: 失败时附带的信息描述
     * @param properties: 需要上传的事件
     * @param isCollectionReport: 是否走阿里日志收集上传
     */
    open fun addTrackEventCommon(
        eventName: String,
        isSuccess: Boolean,
        failReason: String?,
        properties: Map<String, Any?>?,
        isCollectionReport: Boolean
    ) {
        try {
            // Keys go in as result, then common fields, then extras, so a property with the same
            // key as a common field replaces it.
            val obj = JSONObject()
            // 结果参数
            obj.put("is_success", isSuccess)
            // 失败原因
            if (!isSuccess && !failReason.isNullOrEmpty()) {
                // fail_reason is sent only on failure and only when non-empty, so a reason passed
                // with isSuccess true is dropped.
                obj.put("fail_reason", failReason)
            }
            // 作品公共参数属性
            addWorkCommonData(obj)
            // 其他扩展属性
            processContext(obj, properties)

            // 用户埋点
            SensorsDataAPI.sharedInstance().track(eventName, obj)
            // 是否走阿里日志上传
            isReportAli(
                eventName, isSuccess, failReason, properties, null, isCollectionReport
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // If building or sending throws, the exception is reported as its own event, and
            // isReportAli is not reached for the original event.
            processReportException(e)
        }
    }

    /**
     * 添加神策埋点上传原始数据
     *
     * @param isSuccess:  需要上传的事件结果
     * @param failReason: 失败时附带的信息描述
     * @param payload: 需要上传的数据
     * @param isCollectionReport: 是否走阿里日志收集上传
     */
    override fun addTrackEventData(
        eventName: String,
        isSuccess: Boolean,
        failReason: String?,
        payload: Any?, isCollectionReport: Boolean
    ) {
        try {
            val obj = JSONObject()
            // 结果参数
            obj.put("is_success", isSuccess)
            // 失败原因
            if (!isSuccess && !failReason.isNullOrEmpty()) {
                obj.put("fail_reason", failReason)
            }
            // 作品公共参数属性
            addWorkCommonData(obj)
            // 其他扩展属性
            val data = payload?.toString() ?: ""
            // The payload is sent as its toString text under "context"; a null payload becomes an
            // empty string rather than being left out.
            obj.put("context", data)
            // 需要上传的事件
            SensorsDataAPI.sharedInstance().track(eventName, obj)
            // 是否走阿里日志上传
            isReportAli(
                eventName, isSuccess, failReason, null, data, isCollectionReport
            )
        } catch (e: Exception) {
            e.printStackTrace()
            processReportException(e)
        }
    }

    /**
     * 添加神策埋点上传数据（失败）
     *
     * @param eventName: 需要上传的事件名称
     * @param failReason: 失败时附带的信息描述
     * @param properties: 需要上传的事件
     * @param isCollectionReport: 是否走阿里日志收集上传，默认为 false
     */
    fun addTrackEventFail(
        eventName: String,
        failReason: String?,
        properties: Map<String, Any?>? = null,
        isCollectionReport: Boolean = false
    ) {
        // Same as addTrackEventCommon with isSuccess false, so a non-empty reason is kept.
        addTrackEventCommon(eventName, false, failReason, properties, isCollectionReport)
    }

    /**
     * 添加神策埋点上传数据（成功）
     *
     * @param eventName: 需要上传的事件名称
     * @param properties: 需要上传的事件
     * @param isCollectionReport: 是否走阿里日志收集上传，默认为 false
     */
    fun addTrackEventSuccess(
        eventName: String,
        properties: Map<String, Any?>? = null,
        isCollectionReport: Boolean = false
    ) {
        addTrackEventCommon(eventName, true, null, properties, isCollectionReport)
    }

    /**
     * 添加神策埋点上传数据
     *
     * @param eventName: 需要上传的事件名称
     * @param properties: 需要上传的事件
     * @param isCollectionReport: 是否走阿里日志收集上传，默认为 false
     */
    override fun addTrackEvent(
        eventName: String,
        properties: Map<String, Any?>?,
        isCollectionReport: Boolean
    ) {
        // Unlike the success and fail variants, this event has no is_success or fail_reason key,
        // and isReportAli gets null for both, so convert2AliData writes no result prefix.
        try {
            val obj = JSONObject()
            // 作品公共参数属性
            addWorkCommonData(obj)
            // 其他扩展属性
            processContext(obj, properties)
            // 需要上报的数据
            SensorsDataAPI.sharedInstance().track(eventName, obj)
            // 是否走阿里日志上传
            isReportAli(
                eventName, null, null, null, null, isCollectionReport
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            processReportException(e)
        }
    }

    /**
     * 处理上报错误
     */
    fun processReportException(e: Exception) {
        try {
            val obj = JSONObject()
            // The exception's toString, which gives its class name and message, becomes the
            // fail_reason of a fixed error event.
            obj.put("fail_reason", e.toString())
            // 用户埋点
            SensorsDataAPI.sharedInstance().track("ct_sdk_report_error", obj)
        } finally {
        }
    }

    /**
     * 处理拓展属性
     */
    fun processContext(obj: JSONObject, properties: Map<String, Any?>?) {
        // A null map adds nothing; entries with null values are skipped rather than written as
        // JSON null, and entries whose keys already exist replace the old values.
        properties?.let {
            for (entry in properties.entries) {
                if (entry.value != null) {
                    // 其他扩展属性
                    obj.put(entry.key, entry.value)
                }
            }
        }
    }

    /**
     * 是否走阿里日志上传
     */
    fun isReportAli(
        eventName: String,
        isSuccess: Boolean?,
        failReason: String?,
        properties: Map<String, Any?>?,
        data: String?,
        isCollectionReport: Boolean
    ) {
        // Does nothing unless the caller asked for a collection report; the string format and the
        // destination come from the subclass's convert2AliData and reportAli.
        if (isCollectionReport) {
            val aliDataObj = convert2AliData(isSuccess, failReason, properties, data)
            reportAli(eventName, aliDataObj)
        }
    }
}
