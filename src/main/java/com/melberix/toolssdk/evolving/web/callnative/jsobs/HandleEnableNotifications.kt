/*
 * Handles the JS call that enables notifications. It parses msg into NotificationsData, logs and
 * traces the parsed arguments, then suspends until the Bluetooth manager reports back through
 * EnableNotificationsCallback. The outcome is then passed to handleJSIResult. A parse failure
 * completes the handler with code 7053 instead, and exceptions thrown later go to
 * handleJsiExecuteException.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.coroutine.CoroutineUtils
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.NotificationsData
import org.json.JSONObject

internal suspend fun handleEnableNotifications(
    api: CppBaseJsApi,
    msg: Any?,
    methodName: String,
    tag: String,
    userSerialize: Boolean,
    triggerLogEvent: String?,
    handler: CTCompletionHandler<String>,
    scope: CTSafeCoroutine,
    bluetooth: CTJsObBluetooth,
) {
    try {
        val result: NotificationsData? = runCatching {
            // Any msg that is neither a String nor a JSONObject, including null, fails the cast
            // here; runCatching turns that into a null result, so the call ends with code 7053.
            val str = when (msg) {
                is String -> msg
                else -> (msg as JSONObject).toString()
            }
            // userSerialize picks the decoder: safeJson, or the api's Gson instance.
            if (userSerialize) {
                try {
                    safeJson.decodeFromString<NotificationsData>(str)
                } catch (e: Exception) {
                    CTLog.wSdkNative("Json转对象失败", e)
                    // The exception is rethrown only after logging, and the outer runCatching
                    // still maps it to null.
                    throw e
                }
            } else {
                api.gson().fromJson(str, NotificationsData::class.java)
            }
        }
            .getOrElse { null }

        // An unparsed message is logged and traced as an empty string.
        val msgStr = result?.toString() ?: ""
        CTLog.idF(
            tag,
            "jsi方法,调用[${api.getNameSpace()}.$methodName]方法",
            "参数:$msgStr"
        )
        triggerLogEvent?.let {
            api.addTraceEventParams(it, msgStr)
        }

        if (result == null) {
            handler.complete(
                api.gson().toJson(
                    IResult(7053, null)
                )
            )
            CTLog.iF(
                tag,
                "jsi方法,结果[${api.getNameSpace()}.$methodName]执行失败,json解析失败"
            )
            return
        }

        // Suspends until EnableNotificationsCallback resumes conti with either a Body or a 7003
        // failure.
        val value = CoroutineUtils.getSafeCancelableCoroutine<JSIResult<Any?>> { conti ->
            CTJsObBluetooth.manager.enableNotification(
                result.toJdcr(),
                callback = EnableNotificationsCallback(
                    conti,
                    bluetooth
                )
            )
        }


        api.handleJSIResult(value, handler, tag, methodName)
    } catch (e: Exception) {
        // Covers exceptions thrown outside the parse block, such as from logging, tracing or the
        // suspended call.
        api.handleJsiExecuteException(handler, methodName, tag, e)
    }
}
