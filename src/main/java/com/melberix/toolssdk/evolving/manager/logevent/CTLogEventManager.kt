/*
 * Supplies the string conversion and sending that CTLogEventBase uses when an event asks for a
 * collection report, passing the flattened text to ReportManager.sendCollectionReport together
 * with the event name.
 */
package com.melberix.toolssdk.evolving.manager.logevent

import com.melberix.toolssdk.manager.ReportManager

/**
 * 日志上报管理者
 */
class CTLogEventManager : CTLogEventBase() {

    /**
     * 转换为阿里日志的数据
     */
    override fun convert2AliData(
        isSuccess: Boolean?,
        failReason: String?,
        properties: Map<String, Any?>?,
        data: String?
    ): String {
        val sb = StringBuilder()
        isSuccess?.let {
            // failReason is kept only when isSuccess is non-null. For example, false with
            // "timeout", no common data and properties {a=1} gives
            // "isSuccess:false,failReason:timeout{a=1}", with no separator between the parts.
            sb.append("isSuccess:$isSuccess")
            if (!failReason.isNullOrEmpty()) sb.append(",failReason:$failReason")
        }
        if (commonWorkData != null) {
            sb.append(commonWorkData.toString())
        }
        if (properties != null) {
            sb.append(properties.toString())
        }
        return sb.toString()
    }

    /**
     * 上传阿里日志
     */
    override fun reportAli(eventName: String, data: String) {
        ReportManager.sendCollectionReport("", data, eventName)
    }
}
