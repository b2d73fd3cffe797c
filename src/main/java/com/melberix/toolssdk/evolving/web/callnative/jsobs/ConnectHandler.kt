/*
 * Serves a JS bridge connect call. It parses the message into ConnectData, logs and traces it, and
 * then suspends until a Bluetooth connection launched on the shared CTJsObBluetooth connect
 * coroutine reports its first outcome. A parse failure completes the handler with code 7053. A
 * missing peripheralId, and any other Exception, goes to handleJsiExecuteException. Before
 * launching, each call sets the shared isInCourseCompanion flag read by ConnectStateCollector and
 * cancels the connectJob stored on the bluetooth object.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.ConnectData
import com.melberix.toolssdk.model.dsbridge.ConnectReturnData2
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.serializer
import org.json.JSONObject

internal class ConnectHandler(
    private val api: CppBaseJsApi,
    private val msg: Any?,
    private val methodName: String,
    private val tag: String,
    private val userSerialize: Boolean,
    private val triggerLogeEvent: String?,
    private val handler: CTCompletionHandler<String>,
    private val scope: CTSafeCoroutine,
    private val bluetooth: CTJsObBluetooth,
) {
    suspend fun run() {
        try {
            val json = parse()
            val jsInfo = json?.toString().orEmpty()
            CTLog.idF(
                tag,
                "jsi方法,调用[${api.getNameSpace()}.$methodName]方法",
                "参数:$jsInfo"
            )
            // Adds a trace event named by triggerLogeEvent with the raw parameter text, and is
            // skipped when that name is null.
            triggerLogeEvent?.run { api.addTraceEventParams(this, jsInfo) }
            if (json == null) {
                handler.complete(
                    api.gson()
                        .toJson(IResult(7053, null))
                )
                CTLog.iF(
                    tag,
                    "jsi方法,结果[${api.getNameSpace()}.${methodName}]执行失败,json解析失败"
                )
                return
            }
            CTJsObBluetooth.isInCourseCompanion = true
            // Cancelling the earlier job fires its completion handler with a cancellation cause,
            // so an earlier call that is still waiting resumes with that failure instead of
            // staying suspended.
            bluetooth.connectJob?.cancel()
            // A null or empty peripheralId raises code 7003 inside the try, so it is reported
            // through the catch below and not through the 7053 path.
            val peripheralId: String =
                json.peripheralId.takeUnless { it.isNullOrEmpty() }
                    ?: throw JSIExecuteFail(7003, "数据异常", null, null)
            val connectResult =
                suspendCancellableCoroutine<Result<JSIResult<ConnectReturnData2?>>> { continuation ->
                    val resumed = AtomicBoolean(false)
                    // Cancelling this waiting call does not cancel connectJob, because the handler
                    // ignores the cause.
                    continuation.invokeOnCancellation(ConnectCancelCallback)
                    // The job runs on the bluetooth object's own coroutine, not the caller's, and
                    // keeps collecting connection states after this call has its result.
                    bluetooth.connectJob = bluetooth.connectCoroutine.launch {
                        // Resumes only for the first result; later states are ignored
                        val conti: (Result<JSIResult<ConnectReturnData2?>>) -> Unit = {
                            if (resumed.compareAndSet(false, true)) {
                                continuation.resume(it)
                            }
                        }
                        val launcher: ConnectLauncher = ConnectLauncher(
                            peripheralId,
                            json,
                            bluetooth,
                            conti
                        )
                        launcher.run()
                    }
                    // A cancelled or failed job completes the waiting call with its cause.
                    bluetooth.connectJob?.invokeOnCompletion { cause ->
                        if (cause != null && resumed.compareAndSet(false, true)) {
                            continuation.resume(Result.failure(cause))
                        }
                    }
                }
            // Reached only after conti resumes with the first Ready or failure result, or the job
            // ends with a cause.
            api.handleJSIResult(
                connectResult,
                handler,
                tag,
                methodName
            )
        } catch (e: Exception) {
            // Also receives the CancellationException that is raised when this suspended call is
            // cancelled, because that exception is caught as an Exception.
            api.handleJsiExecuteException(
                handler,
                methodName, tag, e
            )
        }
    }

    /**
     * msg must be a String or a JSONObject, and anything else, including null, fails the cast.
     * Every failure becomes null, so run answers with 7053.
     */
    private fun parse(): ConnectData? {
        return runCatching {
            val jsonStr = if (msg is String) msg else (msg as JSONObject).toString()
            // userSerialize picks the kotlinx safeJson decoder. Otherwise the api's Gson instance
            // is used.
            if (userSerialize) {
                try {
                    val serializer = safeJson.serializersModule.serializer<ConnectData>()
                    safeJson.decodeFromString<ConnectData>(serializer, jsonStr)
                } catch (e: Exception) {
                    // The exception is logged and then rethrown, so runCatching still turns it
                    // into null.
                    CTLog.wSdkNative("Json转对象失败", e)
                    throw e
                }
            } else {
                api.gson()
                    .fromJson(
                        jsonStr,
                        ConnectData::class.java
                    )
            }
        // Failed parses return null
        }.getOrNull()
    }

}
