/*
 * Handles a JS bridge call that positions the camera preview. The message is decoded into a
 * CameraPreviewPosition, logged and optionally traced, and, unless the preview has already been
 * moved, handed to jdcr before the camera is started with it. Results go back through handler as a
 * 7053 code for a null parse, through api.handleJSIResult on success, or through
 * api.handleJsiExecuteException for a caught exception.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.pet.CameraPreviewPosition
import kotlinx.serialization.decodeFromString
import org.json.JSONObject

class UpdateCameraHandler(
    private val api: CppBaseJsApi,
    private val msg: Any?,
    private val methodName: String,
    private val tag: String,
    private val userSerialize: Boolean,
    private val triggerLogeEvent: String?,
    private val handler: CTCompletionHandler<String>,
    private val scope: CTSafeCoroutine,
    private val jdcr: RecognizeJsApiJdcr
) {
    suspend operator fun invoke() {
        try {
            // A failed parse falls back to a JSONObject cast, which throws and is reported below
            val position = try {
                parsePosition()
            } catch (e: Throwable) {
                JSONObject() as CameraPreviewPosition
            }
            val parameterJson = position?.toString() ?: ""
            CTLog.idF(tag, "jsi方法,调用[${api.getNameSpace()}.$methodName]方法", "参数:$parameterJson")

            // This runs before the null check, so a call whose parse gave null is still traced
            // when triggerLogeEvent is set.
            triggerLogeEvent?.run {
                api.addTraceEventParams(this, parameterJson)
            }

            // A null parse is answered directly with code 7053 and skips handleJSIResult.
            if (position == null) {
                handler.complete(api.gson().toJson(IResult<Any?>(7053, null)))
                CTLog.iF(tag, "jsi方法,结果[${api.getNameSpace()}.${methodName}]执行失败,json解析失败")

                return
            }
            position as CameraPreviewPosition
            // While previewMoved is true, the position is ignored, yet the call still reports
            // success.
            if (!jdcr.previewMoved) {
                // The position is set before the camera is started with it; no dispatcher switch
                // is made, so both calls run on the caller's context.
                jdcr.setupPreviewPosition(position)
                jdcr.startCamera(position)
            }

            api.handleJSIResult(Result.success(JSIResult.Body(true)), handler, tag, methodName)
        } catch (e: Exception) {
            api.handleJsiExecuteException(handler, methodName, tag, e)
        }
    }

    private fun parsePosition(): CameraPreviewPosition? {
        // A String message is used as it is; anything else is cast to JSONObject, so a null or
        // other type throws and is caught by the caller's fallback.
        val str = (msg as? String) ?: (msg as JSONObject).toString()
        // The kotlinx path logs a decode failure and rethrows it; the Gson path can return null,
        // which invoke answers with 7053.
        return when (userSerialize) {
            true -> try {
                safeJson.decodeFromString<CameraPreviewPosition>(str)
            } catch (e: Exception) {
                CTLog.wSdkNative("Json转对象失败", e)
                throw e
            }

            false -> {
                api.gson().fromJson(str, CameraPreviewPosition::class.java)
            }
        }
    }
}
