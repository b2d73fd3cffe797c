/*
 * Wraps a single engine call so callers need not null-check the engine or catch exceptions; each
 * helper runs exactly one of its two callbacks, the success one or the failure one.
 */
package com.melberix.rtcsdk.utils

import com.melberix.rtcsdk.enums.RTCEngineType
import com.melberix.rtcsdk.log.RTCLog
import com.tencent.trtc.TRTCCloud
import io.agora.rtc.RtcEngine

/**
 * 执行一次声网引擎调用：返回 0 为成功，执行 onComplete；引擎为空、抛异常或返回非 0 为失败，
 * 先执行 before 再记录日志。
 */
fun agoraHandleActionResultCode(
    engine: RtcEngine?,
    message: String,
    log: RTCLog?,
    before: (() -> Unit)?,
    onComplete: (() -> Unit)?,
    action: (RtcEngine) -> Int
) {
    // A null engine and a throw from action both leave code null, so both take the failure path.
    val result = runCatching { engine?.let(action) }
    val code = result.getOrNull()
    if (code == 0) {
        onComplete?.invoke()
        return
    }
    before?.invoke()
    // When action simply returns non-zero, reason is null and only code explains the failure, e.g.
    // code "-1".
    log?.log(mapOf("message" to message, "code" to code?.toString(), "reason" to (result.exceptionOrNull()?.toString() ?: if (engine == null) "engine is null" else null)))
}

/**
 * 执行一次腾讯 TRTCCloud 调用：成功后执行 onFinally；实例为空或抛异常时执行 onThrowable 并记录日志。
 */
fun tencentHandleAction(
    cloud: TRTCCloud?,
    action: String,
    log: RTCLog?,
    onThrowable: (() -> Unit)?,
    onFinally: (() -> Unit)?,
    block: (TRTCCloud) -> Unit
) {
    try {
        // A null cloud is turned into an exception so it shares the logging and onThrowable path
        // with a throwing block.
        block(cloud ?: throw NullPointerException("TRTCCloud is null"))
    } catch (e: Exception) {
        log?.log(mapOf("message" to "${RTCEngineType.Tencent.typeName}-$action", "reason" to e.toString()))
        onThrowable?.invoke()
        return
    }
    onFinally?.invoke()
}
