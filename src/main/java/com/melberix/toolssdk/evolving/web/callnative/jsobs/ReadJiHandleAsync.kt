/*
 * Runs a bridge read request as a suspending call: the message is parsed into ReadData, logged,
 * optionally traced, then passed to the Bluetooth manager's read. The read callback goes through
 * ReadResultCallback and resumes the coroutine through a guard that passes only the first result.
 * That result, or any Exception thrown on the way, goes to the api with the completion handler,
 * while an unparseable message completes the handler directly with code 7053.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.ReadData
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.decodeFromString
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

internal class ReadJiHandleAsync(
    private val api: CppBaseJsApi,
    private val msg: Any?,
    private val methodName: String,
    private val tag: String,
    private val userSerialize: Boolean,
    private val triggerLogeEvent: String?,
    private val handler: CTCompletionHandler<String>,
    private val scope: CTSafeCoroutine,
    private val bluetooth: CTJsObBluetooth
) {

    suspend fun run() {
        try {

            val data = parseMessage()
            // parameterInfo is empty when parsing failed, so the log and trace below still run
            // before the null check.
            val parameterInfo: String = data?.toString() ?: ""

            CTLog.idF(
                tag,
                "jsi方法,调用[${api.getNameSpace()}.$methodName]方法",
                "参数:$parameterInfo",
            )

            // A null triggerLogeEvent skips tracing; otherwise the raw parameter text is traced
            // even for a message that failed to parse.
            if (triggerLogeEvent != null) {
                api.addTraceEventParams(triggerLogeEvent, parameterInfo)
            }
            if (data == null) {
                val errorMsg = "jsi方法,结果[${api.getNameSpace()}.$methodName]执行失败,json解析失败"
                handler.complete(api.gson().toJson(IResult(7053, null)))
                CTLog.iF(
                    tag,
                    errorMsg
                )
                return
            }
            // This cast cannot fail, since parseMessage returns only a ReadData or null.
            val readData = data as ReadData
            val result = suspendCancellableCoroutine<Result<JSIResult<*>>> { conti ->
                conti.invokeOnCancellation(ReadCancellationHandler())
                // Guards against the read callback firing more than once, because a second resume
                // of the same continuation throws IllegalStateException.
                val isResumed = AtomicBoolean(false)
                // Resumes the continuation at most once
                val safe: (Result<JSIResult<*>>) -> Unit = { value ->
                    if (isResumed.compareAndSet(false, true)) {
                        conti.resume(value)
                    }
                }
                val callback = ReadResultCallback(safe, bluetooth)
                CTJsObBluetooth.manager.read(readData.toJdcr()) { readResult ->
                    callback(readResult)
                }

            }

            // A failed read arrives here as a failed Result rather than as an exception.
            api.handleJSIResult(result, handler, tag, methodName)

        } catch (e: Exception) {
            // Also catches CancellationException when the coroutine is cancelled while waiting for
            // the read.
            api.handleJsiExecuteException(handler, methodName, tag, e)
        }
    }


    /**
     * Accepts msg as a String or JSONObject. It decodes with kotlinx serialization when
     * userSerialize is set, otherwise with Gson. Any Throwable, including a msg of another type,
     * returns null.
     */
    private fun parseMessage(): Any? {
        try {
            val jsonStr = when (msg) {
                is String -> msg
                else -> (msg as JSONObject).toString()
            }

            return if (userSerialize) {
                try {
                    safeJson.decodeFromString<ReadData>(jsonStr)
                } catch (e: Exception) {
                    CTLog.wSdkNative("Json转对象失败", e)
                    // Rethrown after logging so the outer catch returns null.
                    throw e
                }

            } else {
                api.gson().fromJson(jsonStr, ReadData::class.java)
            }
        } catch (_: Throwable) {
            return null
        }
    }
}
