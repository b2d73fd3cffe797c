/*
 * Handles the JS bridge call that opens the camera preview for hand recognition. The raw message
 * is parsed into a CameraPreviewPosition, logged and optionally traced. Next the container view
 * and activity from recognizeApi.toolsWebView are checked. If the camera is already open, the call
 * succeeds at once; otherwise hand recognition starts with the parsed position. Each path ends by
 * completing the handler through cppApi.handleJSIResult, a direct 7053 reply, or
 * cppApi.handleJsiExecuteException for thrown exceptions.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.view.ViewGroup
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.pet.CameraPreviewPosition
import kotlinx.serialization.serializer
import org.json.JSONObject
import kotlin.reflect.KClass

internal class OpenCameraJsiHandler(
    private val cppApi: CppBaseJsApi,
    private val msg: Any?,
    private val methodName: String,
    private val tag: String,
    private val userSerialize: Boolean,
    private val triggerLogEvent: String?,
    private val handler: CTCompletionHandler<String>,
    private val scope: CTSafeCoroutine,
    private val recognizeApi: RecognizeJsApi
) {
    /**
     * Exceptions from parsing, validation and starting are caught at the end, so the JS side gets
     * an error reply instead of a crash.
     */
    suspend fun run() {
        try {
            // 按目标类型解析 js 传入的参数, 解析失败时回退为空 JSONObject
            val targetClass: KClass<*> = CameraPreviewPosition::class
            val jsObject: CameraPreviewPosition? = runCatching<CameraPreviewPosition?> {
                when (targetClass) {
                    Any::class -> msg as CameraPreviewPosition
                    JSONObject::class -> (if (msg is JSONObject) msg else JSONObject(msg.toString())) as CameraPreviewPosition
                    else -> {
                        // A String is used as is; any other message is cast to JSONObject, so a
                        // null or other type throws here and the runCatching fallback takes over.
                        val jsonString = if (msg is String) msg else (msg as JSONObject).toString()
                        // userSerialize chooses kotlinx.serialization with safeJson; otherwise the
                        // JSON goes through cppApi.gson().
                        if (userSerialize) {
                            val decoded: Result<CameraPreviewPosition> = try {
                                val json = safeJson
                                Result.success(
                                    json.decodeFromString(json.serializersModule.serializer<CameraPreviewPosition>(), jsonString)
                                )
                            } catch (e: Exception) {
                                // The decode error is logged here and then rethrown by getOrThrow,
                                // so it still reaches the getOrElse fallback.
                                CTLog.wSdkNative("Json转对象失败", e)
                                Result.failure(e)
                            }
                            decoded.getOrThrow()
                        } else {
                            cppApi.gson().fromJson(jsonString, CameraPreviewPosition::class.java)
                        }
                    }
                }
            }.getOrElse { JSONObject() as CameraPreviewPosition }
            // A null parse result is logged and traced as an empty string.
            val params = jsObject?.toString() ?: ""
            CTLog.idF(tag, "jsi方法,调用[${cppApi.getNameSpace()}.$methodName]方法", "参数:$params")
            // Trace params are recorded only when an event name is given, and before any
            // validation, so failed calls are traced too.
            if (triggerLogEvent != null) {
                cppApi.addTraceEventParams(triggerLogEvent, params)
            }
            // A parser that returns null instead of throwing leads here: the reply is code 7053
            // and no further steps run.
            if (jsObject == null) {
                handler.complete(cppApi.gson().toJson(IResult(7053, null)))
                CTLog.iF(tag, "jsi方法,结果[${cppApi.getNameSpace()}.$methodName]执行失败,json解析失败")
                return
            }
            val currentView = recognizeApi.toolsWebView?.currentView
            val fragmentActivity = recognizeApi.toolsWebView?.fragmentActivity
            // Recognition needs a ViewGroup to host the preview and a FragmentActivity; a missing
            // or non-ViewGroup view fails with 7054, which the catch block turns into the reply.
            if (currentView == null || currentView !is ViewGroup || fragmentActivity == null) {
                throw JSIExecuteFail(7054, "容器有问题,不能执行", false, null)
            }
            // An already open camera counts as success, so repeated calls do not start recognition
            // a second time.
            val result = if (recognizeApi.cameraManager?.isOpened() == true) {
                Result.success(JSIResult.Body(true))
            } else {
                val started = recognizeApi.startHandRecognize(currentView, fragmentActivity, jsObject)
                // A failed start becomes error 7003 carrying its exception message, or an empty
                // message when there is none.
                if (!started.isSuccess) {
                    throw JSIExecuteFail(7003, started.exceptionOrNull()?.message ?: "", false, null)
                }
                Result.success(JSIResult.Body(true))
            }
            cppApi.handleJSIResult(result, handler, tag, methodName)
        } catch (e: Exception) {
            //统一处理JSI异常
            cppApi.handleJsiExecuteException(handler, methodName, tag, e)
        }
    }
}
