package com.melberix.lunar.bean

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 请求头 SENSORS-DATA 的内容：神策的登录 id 与匿名 id（JSON），让服务端埋点与客户端对上同一个用户。
 * 取不到时返回 null，不加这个头。
 */
fun getCommonHeader(): String? = runCatching {
    val api = SensorsDataAPI.sharedInstance()
    JSONObject().put("distinct_id", api.distinctId).put("anonymous_id", api.anonymousId).toString()
}.getOrNull()
