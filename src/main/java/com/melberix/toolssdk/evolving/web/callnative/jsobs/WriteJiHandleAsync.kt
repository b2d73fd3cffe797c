/*
 * Handles a JS bridge write call. The incoming message is parsed into WriteData, then logged and
 * optionally traced. It is then passed to the shared Bluetooth manager, and the coroutine suspends
 * until the write callback answers. Outcomes reach the handler through one of three paths: a 7053
 * result for unparsable input, handleJSIResult for the write outcome, or handleJsiExecuteException
 * for anything thrown.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.WriteData
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.decodeFromString
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * @Description 解析写入参数并通过蓝牙写入数据
 */
internal suspend fun CppBaseJsApi.writeJiHandleAsync(
    msg: Any?,
    methodName: String,
    tag: String,
    isKotlinXSerializable: Boolean,
    traceEventName: String?,
    handler: CTCompletionHandler<String>,
    safeScope: CTSafeCoroutine,
    ctJsObBluetooth: CTJsObBluetooth
) {
    try {
        // Any parsing failure, including a null msg or a type other than String or JSONObject, is
        // caught by runCatching and becomes null instead of propagating.
        val data: WriteData? = runCatching {
            when (WriteData::class) {
                Any::class -> msg as WriteData
                JSONObject::class -> (if (msg is JSONObject) msg else JSONObject(msg.toString())) as WriteData
                else -> {
                    // A JSONObject msg is re-serialized to text so both decoders work from a
                    // string.
                    val str = if (msg is String) msg else (msg as JSONObject).toString()
                    if (isKotlinXSerializable) {
                        try {
                            // The Result wrapper lets the failure be logged here. getOrThrow then
                            // rethrows it, so the outer runCatching still maps it to null.
                            Result.success(safeJson.decodeFromString<WriteData>(str))
                        } catch (e: Exception) {
                            CTLog.wSdkNative("Json转对象失败", e)
                            Result.failure(e)
                        }.getOrThrow()
                    } else {
                        gson().fromJson(str, WriteData::class.java)
                    }
                }
            }
        }.getOrElse { null }
        // When parsing failed, an empty string is logged and traced, so the call is still recorded
        // before it is rejected.
        val strLog = data?.toString() ?: ""
        CTLog.idF(tag, "jsi方法,调用[${getNameSpace()}.$methodName]方法", "参数:${strLog}")
        traceEventName?.let {
            addTraceEventParams(it, strLog)
        }

        // Unparsable input is answered with code 7053 and returns before any Bluetooth write is
        // attempted.
        if (data == null) {
            //解析msg失败
            handler.complete(
                gson().toJson(
                    IResult(
                        7053, null
                    )
                )
            )
            CTLog.iF(tag, "jsi方法,结果[${getNameSpace()}.$methodName]执行失败,json解析失败")
            return
        }

        // Suspends until the write callback fires. The AtomicBoolean lets only the first callback
        // resume the continuation, since resuming twice would throw.
        val value = suspendCancellableCoroutine<Result<JSIResult<*>>> { cont ->
            val resumed = AtomicBoolean(false)
            cont.invokeOnCancellation { }
            // 只恢复一次协程
            val job: (Result<JSIResult<*>>) -> Unit = { result ->
                if (resumed.compareAndSet(false, true)) {
                    cont.resume(result)
                }
            }

            // A failed write is reported as code 7003, and the callback's own error is not carried
            // into that failure.
            CTJsObBluetooth.manager.write(data.toJdcr()) { result ->
                if (result.isSuccess) {
                    job.invoke(Result.success(JSIResult.Body<Any?>(null)))
                } else {
                    job.invoke(
                        Result.failure(
                            JSIExecuteFail(
                                7003,
                                "写入数据失败",
                                null,
                                null
                            )
                        )
                    )
                }
            }
        }

        // Both the success body with a null payload and the 7003 failure are turned into the
        // handler's reply here.
        handleJSIResult(
            value,
            handler,
            tag,
            methodName
        )
    } catch (e: Exception) {
        // Exceptions thrown after parsing, such as while completing the handler or handling the
        // result, are reported here.
        handleJsiExecuteException(handler, methodName, tag, e)
    }
}
