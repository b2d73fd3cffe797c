/*
 * Handles a JS bridge call that switches the camera orientation. The message is decoded into a
 * JSICameraOrientation, logged and optionally traced; then, if the camera held by jdcr is open,
 * the switch runs on the main thread. Results go back through handler in one of three ways: as a
 * 7053 code for a null parse, through api.handleJSIResult on success, or through
 * api.handleJsiExecuteException for a caught exception.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import org.json.JSONObject

class SwitchOrientationHandler(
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
    /**
     * This must run inside a coroutine, because it suspends while the switch runs on the main
     * thread and then resumes on the caller's context to report the result.
     */
    suspend operator fun invoke() {
        try {
            // A failed parse falls back to a JSONObject cast, which throws and is reported below
            val cameraOrientation = try {
                parseOrientation()
            } catch (e: Throwable) {
                JSONObject() as JSICameraOrientation
            }
            // An empty string is logged and traced when the parse produced null.
            val parameterJson = cameraOrientation?.toString() ?: ""
            CTLog.idF(tag, "jsi方法,调用[${api.getNameSpace()}.$methodName]方法", "参数:$parameterJson")

            // Tracing happens only when triggerLogeEvent is non-null, and it happens before the
            // null check, so a call whose parse gave null is still traced.
            triggerLogeEvent?.run {
                api.addTraceEventParams(this, parameterJson)
            }

            // A null parse is answered directly with code 7053 and skips handleJSIResult.
            if (cameraOrientation == null) {
                handler.complete(api.gson().toJson(IResult<Any?>(7053, null)))
                CTLog.iF(tag, "jsi方法,结果[${api.getNameSpace()}.${methodName}]执行失败,json解析失败")

                return
            }
            // Comparing with true means a null cameraManager also counts as not running; the
            // JSIExecuteFail with code 2000 is caught below and reported through
            // handleJsiExecuteException.
            if (jdcr.cameraManager?.isOpened() != true) {
                throw JSIExecuteFail(2000, "相机未运行", false, null)
            }
            // Success is reported only after applySwitchOrientation has returned from the main
            // thread.
            withContext(Dispatchers.Main) {
                jdcr.applySwitchOrientation()
            }

            api.handleJSIResult(Result.success(JSIResult.Body(true)), handler, tag, methodName)
        } catch (e: Exception) {
            api.handleJsiExecuteException(handler, methodName, tag, e)
        }
    }

    private fun parseOrientation(): JSICameraOrientation? {
        // A String message is used as it is; any other value is cast to JSONObject, so a null or
        // other type throws here and is caught by the caller's fallback.
        val str = (msg as? String) ?: (msg as JSONObject).toString()
        // userSerialize chooses kotlinx.serialization over Gson. The kotlinx path logs a decode
        // failure and rethrows it, while the Gson path can return null, which invoke turns into
        // 7053.
        return when (userSerialize) {
            true -> try {
                safeJson.decodeFromString<JSICameraOrientation>(str)
            } catch (e: Exception) {
                CTLog.wSdkNative("Json转对象失败", e)
                throw e
            }

            false -> {
                api.gson().fromJson(str, JSICameraOrientation::class.java)
            }
        }
    }
}
