/*
 * Holds timing and outcome details of one HTTP request: stage start timestamps, stage durations in
 * milliseconds, the response code and failure flags with their exception text. toMap flattens the
 * fields into key/value pairs, and toJson serialises that map, so both outputs always carry the
 * same keys.
 */
package com.melberix.toolssdk.model.dsbridge

import org.json.JSONObject

/**
 * Every property is a var with a zero, false or null default, so an instance can start empty and
 * be filled in as each stage of the request is reached.
 */
data class CTTraceLog(
    var url: String = "",
    var callStartTime: Long = 0,              // 请求开始时间戳
    var dnsStartTime: Long = 0,               // DNS 解析开始时间戳
    var dnsDurationMs: Long = 0,              // DNS 解析时长
    var connectStartTime: Long = 0,           // 连接开始时间戳
    var connectDurationMs: Long = 0,          // 连接耗时
    var connectFailedDurationMs: Long = 0,   // 连接失败时耗时
    var connectException: String? = null,    // 连接失败异常信息
    var responseStartTime: Long = 0,          // 响应头开始时间戳
    var responseHeaderDurationMs: Long = 0,   // 响应头阶段耗时
    var responseCode: Int = 0,                // HTTP 响应码
    var totalDurationMs: Long = 0,            // 总请求耗时
    var callFailed: Boolean = false,          // 是否请求失败
    var exception: String? = null,            // 请求失败异常信息
    var dnsFailed: Boolean = false,           // DNS 是否失败
    var dnsException: String? = null,         // DNS 异常
    var connectFailed: Boolean = false,       // 连接是否失败
    var httpError: Boolean = false,           // 服务端响应码错误
    var httpErrorMessage: String? = null,     // HTTP 错误说明
    var requestSuccess: Boolean = false       // 整个请求是否成功
) {
    /**
     * Goes through toMap, so the JSON keys match the map keys exactly.
     */
    fun toJson():String{
        return JSONObject(toMap()).toString()
    }
    
    /**
     * Keys repeat the property names, and a property left out here would be missing from both the
     * map and the JSON.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "url" to url,
            "callStartTime" to callStartTime,
            "dnsStartTime" to dnsStartTime,
            "dnsDurationMs" to dnsDurationMs,
            "connectStartTime" to connectStartTime,
            "connectDurationMs" to connectDurationMs,
            "connectFailedDurationMs" to connectFailedDurationMs,
            "connectException" to connectException,
            "responseStartTime" to responseStartTime,
            "responseHeaderDurationMs" to responseHeaderDurationMs,
            "responseCode" to responseCode,
            "totalDurationMs" to totalDurationMs,
            "callFailed" to callFailed,
            "exception" to exception,
            "dnsFailed" to dnsFailed,
            "dnsException" to dnsException,
            "connectFailed" to connectFailed,
            "httpError" to httpError,
            "httpErrorMessage" to httpErrorMessage,
            "requestSuccess" to requestSuccess,
        )
    }
}
