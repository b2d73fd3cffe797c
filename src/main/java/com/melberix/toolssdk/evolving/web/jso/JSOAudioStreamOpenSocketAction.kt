/*
 * Answers a JS bridge request to open an audio WebSocket stream. It parses the message into a
 * JSIAudioStreamStart, logs it and optionally records a trace event. It then swaps in a new
 * CTWSManager for the request id in the shared `stream` registries, suspends until that manager's
 * connect callback fires, and answers the handler with true or false. A parse failure answers code
 * 7053, and any exception thrown along the way goes to handleJsiExecuteException.
 */
package com.melberix.toolssdk.evolving.web.jso

import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.kotlin.dto.callnativeresult.audio.JSIAudioStreamStart
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.evolving.android.websocket.CTWSManager
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.taltaria.jdcrhttp.response.getOrNull

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.decodeFromString

import org.json.JSONObject

/**
 * Holds everything for one bridge call; the `stream` registries (ttsContainer and the binding and
 * cache helpers) are shared across calls.
 */
internal class JSOAudioStreamOpenSocketAction(
    private val api: CppBaseJsApi,
    private val msg: Any?,
    private val methodName: String,
    private val tag: String,
    private val userSerialize: Boolean,
    private val triggerLogeEvent: String?,
    private val handler: CTCompletionHandler,
    private val scope: CTSafeCoroutine,
    private val stream: JSOAudioStream,
) {

    suspend operator fun invoke() {
        try {
            val start = runCatching {
                // Only a String or JSONObject is accepted. Any other type, or null, fails the cast
                // inside runCatching and so ends in the 7053 answer.
                val s = if (msg is String) msg else (msg as JSONObject).toString()
                // userSerialize picks kotlinx.serialization over Gson; a kotlinx failure is
                // logged, rethrown, then turned into null by getOrElse.
                if (userSerialize) {
                    try {
                        safeJson.decodeFromString<JSIAudioStreamStart>(s)
                    } catch (e: Exception) {
                        CTLog.wSdkNative("Json转对象失败", e)
                        throw e
                    }
                } else {
                    api.gson().fromJson(
                        s,
                        JSIAudioStreamStart::class.java
                    )
                }
            }.getOrElse {
                // A parse failure falls back to null, which is answered with error 7053 below
                null
            }
            // When parsing failed, s2 is empty, so the log and the trace event record an empty
            // parameter string.
            val s2 = start?.toString().orEmpty()
            CTLog.idF(
                tag,
                "jsi方法,调用[${api.getNameSpace()}.$methodName]方法",
                "参数:${s2}"
            )
            if (triggerLogeEvent != null) {
                api.addTraceEventParams(triggerLogeEvent, s2)
            }
            when (start) {
                null -> {
                    val resultJsonString = api.gson().toJson(IResult(7053, null))
                    handler.complete(resultJsonString)
                    CTLog.iF(
                        tag,
                        "jsi方法,结果[${api.getNameSpace()}.$methodName]执行失败,json解析失败"
                    )
                }
                else -> {
                    // Parameters that fail isAvailable are answered with false before any manager
                    // is created or replaced.
                    val result: Result<JSIResult<*>> = if (!start.isAvailable()) {
                        CTLog.iAudioWs("openSocket参数错误, id=${start.id}, bizType=${start.bizType}")
                        Result.success(JSIResult.Body(false))
                    } else {
                        val id = start.id!!
                        // A null toolsWebView makes the `!!` throw, and the outer catch reports it
                        // through handleJsiExecuteException.
                        val viewContext = stream.toolsWebView?.getViewContext()!!
                        // A request reusing an id stops, closes and unregisters the previous
                        // manager first, so the id maps to the new manager afterwards.
                        stream.ttsContainer[id]?.let { old ->
                            CTLog.iAudioWs("openSocket替换旧任务, id=$id")
                            old.stopAudio()
                            old.close()
                            stream.removeManagerBindings(old)
                            stream.removeAudioCacheManager(id, old)
                        }
                        val manager = CTWSManager(viewContext, stream.toolsWebView, id)
                        // The manager is registered before connecting, so it is already in
                        // ttsContainer while the connection is pending.
                        stream.ttsContainer[id] = manager
                        stream.trackAudioCacheManager(id, manager)
                        // The call stays suspended here until manager.connect invokes its
                        // callback.
                        suspendCancellableCoroutine<Result<JSIResult<*>>> { cont ->
                            val stateDone = AtomicBoolean(false)
                            cont.invokeOnCancellation { }
                            // Resumes the continuation at most once
                            val resume: (Result<JSIResult<*>>) -> Unit = { value ->
                                if (stateDone.compareAndSet(false, true)) {
                                    cont.resume(value)
                                }
                            }
                            manager.connect(start) { res ->
                                if (res.getOrNull() == null) {
                                    stream.removeManagerBindings(manager)
                                    stream.removeAudioCacheManager(id, manager)
                                    resume(Result.success(JSIResult.Body(false)))
                                } else {
                                    resume(Result.success(JSIResult.Body(true)))
                                }
                            }
                        }
                    }
                    // The true or false body is passed to handleJSIResult, which delivers it
                    // through the handler.
                    api.handleJSIResult(result, handler, tag, methodName)
                }
            }
        } catch (e: Exception) {
            api.handleJsiExecuteException(handler, methodName, tag, e)
        }
    }
}
