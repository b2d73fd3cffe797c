/*
 * Applies a camera-preview position sent from the JS bridge. The message, a String or JSONObject,
 * is parsed into a CameraPreviewPosition with kotlinx serialization or Gson, depending on
 * userSerialize. The parsed value is logged and optionally traced. A null result answers with code
 * 7053; otherwise the recognizer may be positioned and started before success is reported. Any
 * exception goes to handleJsiExecuteException.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.pet.CameraPreviewPosition
import kotlinx.serialization.serializer
import org.json.JSONObject

internal suspend inline fun CppBaseJsApi.handleUpdateCamera(
    msg: Any?,
    methodName: String,
    tag: String,
    userSerialize: Boolean,
    triggerLogEvent: String?,
    handler: CTCompletionHandler<String>,
    scope: CTSafeCoroutine,
    recognize: RecognizeJsApi,
) {
    try {
        // A failed parse falls back to an empty JSONObject, which then fails the cast below.
        val updateParams: Any? = runCatching {
            // A msg of any other type throws ClassCastException here, so it also takes the
            // fallback.
            val updateParamsJson = if (msg is String) msg else (msg as JSONObject).toString()
            if (userSerialize) {
                try {
                    safeJson.decodeFromString(
                        safeJson.serializersModule.serializer<CameraPreviewPosition>(),
                        updateParamsJson
                    )
                } catch (e: Exception) {
                    CTLog.wSdkNative("Json转对象失败", e)
                    // Rethrown after logging so that runCatching still applies its fallback.
                    throw e
                }
            } else {
                gson().fromJson(updateParamsJson, CameraPreviewPosition::class.java)
            }
        }.getOrElse { JSONObject() }
        val paramsLog = updateParams?.toString().orEmpty()
        CTLog.idF(
            tag,
            "jsi方法,调用[${getNameSpace()}.$methodName]方法",
            "参数:${paramsLog}"
        )
        triggerLogEvent?.let { addTraceEventParams(it, paramsLog) }
        // Gson returns null for empty or "null" input, which lands here rather than in the
        // fallback.
        if (updateParams == null) {
            handler.complete(gson().toJson(IResult(7053, null)))
            CTLog.iF(tag, "jsi方法,结果[${getNameSpace()}.$methodName]执行失败,json解析失败")
            return
        }
        val position = updateParams as CameraPreviewPosition
        // Once previewMoved is true, updates still report success but leave the preview and camera
        // untouched.
        if (!recognize.previewMoved) {
            recognize.setupPreviewPosition(position)
            recognize.startCamera(position)
        }
        handleJSIResult(Result.success(JSIResult.Body(true)), handler, tag, methodName)
    } catch (e: Exception) {
        handleJsiExecuteException(handler, methodName, tag, e)
    }
}
