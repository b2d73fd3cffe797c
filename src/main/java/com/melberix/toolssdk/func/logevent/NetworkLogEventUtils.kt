/*
 * Logs the result of an agent request locally through ExtLog and as the ct_sdk_agent_json_fetch
 * analytics event.
 */
package com.melberix.toolssdk.func.logevent

import com.melberix.toolssdk.utils.ExtLog

object NetworkLogEventUtils {
    /**
     * 代理请求
     */
    fun jsonFetch(
        result: Boolean,
        toolType: String?,
        enterFrom: String?,
        agentResponseCode: Int?,
        failureReason: String? = null
    ) {
        // The failure reason is added to the local log line only when result is false.
        ExtLog.dSaveWork("代理请求结果:$result,${if (result) "" else "失败原因:$failureReason"}")
        ToolSDKLogEventUtils.sendEventMultipleAny(
            "ct_sdk_agent_json_fetch", result, failureReason,
            HashMap<String, Any>().apply {
                // Null or empty strings and a null code are left out of the map, so those keys are
                // absent rather than empty.
                if (!toolType.isNullOrEmpty()) put("toolType", toolType)
                if (!enterFrom.isNullOrEmpty()) put("enter_from", enterFrom)
                if (agentResponseCode != null) put("agentResponseCode", agentResponseCode)
            },
            false
        )
    }
}
