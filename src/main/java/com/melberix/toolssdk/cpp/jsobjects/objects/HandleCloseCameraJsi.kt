/*
 * Handles the JS call made when the camera is closed. It parses the incoming message into a
 * JSONObject, logs it and records it as a trace event, then stops recognition if the camera is
 * still open. It answers the handler with a success body, and sends any exception to the API's
 * exception handler.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.view.ViewGroup

import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.kotlin.serializable.getSafeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult

import kotlinx.serialization.decodeFromString

import org.json.JSONObject

/**
 * 关闭摄像头时，处理关闭识别逻辑
 */
internal suspend fun handleCloseCameraJsi(
    cppApi: CppBaseJsApi,
    msg: Any?,
    methodName: String,
    tag: String,
    userSerialize: Boolean,
    triggerLogEvent: String?,
    handler: CTCompletionHandler<String>,
    scope: CTSafeCoroutine,
    recognizeApi: RecognizeJsApi
) {
    try {
        val data: JSONObject? = runCatching {
            when (JSONObject::class) {
                Any::class -> msg as JSONObject
                // The `when` subject is always JSONObject::class, so only this branch runs: a
                // JSONObject is used as-is, and anything else is parsed from its toString(). A
                // parse failure, for example a null msg becoming "null", is caught by runCatching
                // and yields an empty JSONObject.
                JSONObject::class -> if (msg is JSONObject) msg else JSONObject(msg.toString())
                else -> {
                    val msgStr = if (msg is String) msg else (msg as JSONObject).toString()
                    if (userSerialize) {
                        try {
                            Result.success(getSafeJson().decodeFromString<JSONObject>(msgStr))
                        } catch (e: Exception) {
                            CTLog.wSdkNative("Json转对象失败", e)
                            Result.failure(e)
                        }.getOrThrow()
                    }
                    else cppApi.gson().fromJson(msgStr, JSONObject::class.java)
                }
            }
        }.getOrDefault(JSONObject())

        val dataStr = data?.toString() ?: ""

        CTLog.idF(tag, "jsi方法,调用[${cppApi.getNameSpace()}.${methodName}]方法", "参数:$dataStr")
        // The trace event is recorded only when a trigger name is given, and it carries the same
        // parameter string that is logged.
        triggerLogEvent?.apply { cppApi.addTraceEventParams(triggerLogEvent, dataStr) }

        if (data == null) {
            val result = IResult<Any>(7053, null)
            handler.complete(cppApi.gson().toJson(result))
            CTLog.iF(tag, "jsi方法,结果[${cppApi.getNameSpace()}.${methodName}]执行失败,json解析失败")
            return
        }

        //处理业务逻辑
        if (recognizeApi.cameraManager?.isClosed() == false) {
            // This runs only when a camera manager exists and says it is not closed; a null
            // manager skips stopping. The current view goes in as a ViewGroup, or as null if it is
            // not one.
            val stopResult = recognizeApi.stopRecognize(recognizeApi.toolsWebView?.getCurrentView() as? ViewGroup)
            // A failed stop becomes JSIExecuteFail code 7003 with its message, or "" if there is
            // none, and is handled by the catch below.
            if (stopResult.isFailure) throw JSIExecuteFail(
                7003, stopResult.exceptionOrNull()?.message ?: "", false, null
            )
        }
        //处理jsi结果
        cppApi.handleJSIResult(Result.success(JSIResult.Body(true)), handler, tag, methodName)
    } catch (e: Exception) {
        cppApi.handleJsiExecuteException(handler, methodName, tag, e)
    }
}
