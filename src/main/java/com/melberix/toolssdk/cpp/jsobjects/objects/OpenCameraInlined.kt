/*
 * Handles a JS bridge call that opens the inline hand-recognition camera. It decodes the message
 * into a CameraPreviewPosition, logs and traces it, and checks the web view's current view and
 * activity. An open camera counts as success; otherwise hand recognition starts. Results go to
 * handleJSIResult and exceptions to handleJsiExecuteException, both using the same handler.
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

suspend fun RecognizeJsApiJdcr.openCameraInlined(
    api: CppBaseJsApi,
    msg: Any?,
    methodName: String,
    tag: String,
    userSerialize: Boolean,
    triggerLogeEvent: String?,
    handler: CTCompletionHandler<String>,
    scope: CTSafeCoroutine
) {
    try {
        // 1. 入参解析
        val obj: Any? = runCatching {
            // If msg is null or is neither a String nor a JSONObject, this cast fails and
            // runCatching falls back to an empty JSONObject.
            val jsonString = if (msg is String) msg else (msg as JSONObject).toString()
            // userSerialize selects kotlinx serialization through safeJson; otherwise the API's
            // Gson decodes the same text.
            if (userSerialize) {
                try {
                    val json = safeJson
                    json.decodeFromString(json.serializersModule.serializer<CameraPreviewPosition>(), jsonString)
                } catch (e: Exception) {
                    CTLog.wSdkNative("Json转对象失败", e)
                    // Rethrown after logging so that runCatching still applies its fallback.
                    throw e
                }
            } else {
                api.gson().fromJson(jsonString, CameraPreviewPosition::class.java)
            }
        }.getOrElse { JSONObject() }

        val params = obj?.toString() ?: ""

        CTLog.idF(
            tag,
            "jsi方法,调用[${api.getNameSpace()}.${methodName}]方法",
            "参数:$params"
        )
        triggerLogeEvent?.let { api.addTraceEventParams(it, params) }

        // Only reached when the decoder returns null, as Gson does for empty input; the caller
        // gets IResult code 7053 and the call stops.
        if (obj == null) {
            val error = IResult(7053, null)
            val jsonString = api.gson().toJson(error)
            handler.complete(jsonString)
            CTLog.iF(
                tag,
                "jsi方法,结果[${api.getNameSpace()}.${methodName}]执行失败,json解析失败"
            )
            return
        }
        // The fallback JSONObject does not pass this cast, and the exception goes to the catch
        // below.
        val option = obj as CameraPreviewPosition

        //1. 获取默认容器
        val container = toolsWebView?.currentView
        val fragmentActivity= toolsWebView?.fragmentActivity
        // This check also smart-casts both values for startHandRecognize; a failure ends in code
        // 7054.
        if (container !is ViewGroup || fragmentActivity==null) {
            throw JSIExecuteFail(
                7054,
                "容器有问题,不能执行",
                false,
                null
            )
        }

        // An open camera is reported as success, so recognition is not started again.
        val result = if(cameraManager?.isOpened == true){
            Result.success(JSIResult.Body(true))
        }else{
            // 2. 启动识别
            val recognized = startHandRecognize(
                containerView = container,
                activity = fragmentActivity,
                option = option
            )

            // The failure is rethrown as code 7003 with the original message.
            recognized.onFailure {
                throw JSIExecuteFail(
                    7003,
                    it.message ?: "",
                    false,
                    null
                )
            }
            Result.success(JSIResult.Body(true))
        }
        api.handleJSIResult(
            result = result,
            handler = handler,
            tag = tag,
            jsiMethodName = methodName
        )
    } catch (e: Exception) {
        api.handleJsiExecuteException(handler, methodName, tag, e)
    }
}
