/*
 * Handles a JS bridge call that stops recognition and closes the camera. The message is parsed,
 * logged and traced, then stopRecognize runs on the web view's current view, and the result or any
 * exception goes back through the completion handler.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.view.ViewGroup

import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult

import org.json.JSONObject

suspend fun CppBaseJsApi.closeCameraHandleAsync(
    msg: Any?,
    methodName: String,
    tag: String,
    userSerialize: Boolean,
    triggerLogeEvent: String?,
    handler: CTCompletionHandler<String>,
    scope: CTSafeCoroutine,
    jdcr: RecognizeJsApiJdcr
) {
    try {
        // 参数解析失败时使用空对象
        val jo = runCatching {
            // A JSONObject is used as is; anything else is parsed from its toString, so a null msg
            // becomes the text null, fails to parse and gives the empty object.
            if (msg is JSONObject) msg else JSONObject(msg.toString())
        }.getOrNull() ?: JSONObject()
        CTLog.idF(
            tag, "jsi方法,调用[${getNameSpace()}.${methodName}]方法", "参数:${jo.toString()}"
        )
        triggerLogeEvent?.let { this.addTraceEventParams(triggerLogeEvent, jo.toString()) }
        jo ?: let {
            val result = IResult(7053, null)
            handler.complete(gson().toJson(result))
            CTLog.iF(tag, "jsi方法,结果[${getNameSpace()}.${methodName}]执行失败,json解析失败")
            return
        }

        var result: JSIResult.Body<Boolean>? = null

        // 关闭相机
        val currentView =
            jdcr.toolsWebView?.currentView as? ViewGroup
        jdcr.stopRecognize(currentView).let {
            // A null camera manager or an already closed one counts as success even when stopping
            // failed.
            if (jdcr.cameraManager?.isClosed() == false) {
                if (it.isSuccess) {
                    result = JSIResult.Body(true)
                } else {
                    // This is caught below, so the caller receives error 7003 with the failure's
                    // message or an empty one.
                    throw JSIExecuteFail(
                        7003, it.exceptionOrNull()?.message ?: "", false, null
                    )
                }
            } else result = JSIResult.Body(true)
        }

        // result is set on every path that does not throw.
        handleJSIResult(Result.success(result!!), handler, tag, methodName)
    } catch (e: Exception) {
        handleJsiExecuteException(
            handler, methodName, tag, e
        )
    }
}
