/*
 * Contract for event tracking: two ways to add a tracked event, a converter from outcome and
 * properties to a string, and a raw report taking a name and string data.
 */
package com.melberix.toolssdk.evolving.manager.logevent

/**
 * 埋点与日志上报
 */
interface ICTLogEvent {
    fun addTrackEventData(eventName: String, isSuccess: Boolean, failReason: String?, payload: Any?, isCollectionReport: Boolean = false)

    fun addTrackEvent(eventName: String, properties: Map<String, Any?>?, isCollectionReport: Boolean = false)

    fun convert2AliData(isSuccess: Boolean?, failReason: String?, properties: Map<String, Any?>?, data: String?): String

    fun reportAli(eventName: String, data: String)
}
