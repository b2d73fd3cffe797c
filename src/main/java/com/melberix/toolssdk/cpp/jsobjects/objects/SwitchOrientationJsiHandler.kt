/*
 * Handles the JS bridge call that switches the camera orientation. The raw message is parsed into
 * a JSICameraOrientation, logged and optionally traced. The camera held by recognizeApi is then
 * switched, but only while it is running. Each outcome completes the handler through
 * cppApi.handleJSIResult, a direct 7053 reply, or cppApi.handleJsiExecuteException for thrown
 * exceptions.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.camera.JSICameraOrientation
import kotlinx.serialization.serializer
import org.json.JSONObject
import kotlin.reflect.KClass

internal class SwitchOrientationJsiHandler(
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
    suspend fun run() {
        try {
            // 按目标类型解析 js 传入的参数, 解析失败时回退为空 JSONObject
            val targetClass: KClass<*> = JSICameraOrientation::class
            val jsObject: JSICameraOrientation? = runCatching<JSICameraOrientation?> {
                when (targetClass) {
                    Any::class -> msg as JSICameraOrientation
                    JSONObject::class -> (if (msg is JSONObject) msg else JSONObject(msg.toString())) as JSICameraOrientation
                    else -> {
                        // Non-String messages are cast to JSONObject; a null or other type throws,
                        // and the runCatching fallback absorbs it.
                        val jsonString = if (msg is String) msg else (msg as JSONObject).toString()
                        // userSerialize chooses kotlinx.serialization with safeJson; otherwise
                        // cppApi.gson() parses the string.
                        if (userSerialize) {
                            val decoded: Result<JSICameraOrientation> = try {
                                val json = safeJson
                                Result.success(
                                    json.decodeFromString(json.serializersModule.serializer<JSICameraOrientation>(), jsonString)
                                )
                            } catch (e: Exception) {
                                // The error is logged and then rethrown by getOrThrow below, so
                                // the fallback still runs.
                                CTLog.wSdkNative("Json转对象失败", e)
                                Result.failure(e)
                            }
                            decoded.getOrThrow()
                        } else {
                            cppApi.gson().fromJson(jsonString, JSICameraOrientation::class.java)
                        }
                    }
                }
            }.getOrElse { JSONObject() as JSICameraOrientation }
            // A null parse result appears as an empty string in the log and trace params.
            val params = jsObject?.toString() ?: ""
            CTLog.idF(tag, "jsi方法,调用[${cppApi.getNameSpace()}.$methodName]方法", "参数:$params")
            // Tracing happens before any check, so calls that later fail are still recorded.
            if (triggerLogEvent != null) {
                cppApi.addTraceEventParams(triggerLogEvent, params)
            }
            // A null result from the parser is answered directly with 7053, and the camera is not
            // touched.
            if (jsObject == null) {
                handler.complete(cppApi.gson().toJson(IResult(7053, null)))
                CTLog.iF(tag, "jsi方法,结果[${cppApi.getNameSpace()}.$methodName]执行失败,json解析失败")
                return
            }
            // A null manager and a closed camera both fail with 2000, which the catch block turns
            // into the reply.
            if (recognizeApi.cameraManager?.isOpened() != true) {
                throw JSIExecuteFail(2000, "相机未运行", false, null)
            }
            recognizeApi.cameraManager?.switchAndWait()
            // Success is reported only after switchAndWait returns; any Exception it throws goes
            // to the catch block instead.
            cppApi.handleJSIResult(Result.success(JSIResult.Body(true)), handler, tag, methodName)
        } catch (e: Exception) {
            //统一处理JSI异常
            cppApi.handleJsiExecuteException(handler, methodName, tag, e)
        }
    }
}
