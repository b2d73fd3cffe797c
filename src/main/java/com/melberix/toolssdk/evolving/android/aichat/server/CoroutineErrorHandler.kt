/*
 * A function object that logs any throwable from the streaming flow as a warning, without
 * rethrowing it.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.evolving.android.util.log.CTLog

/**
 * @description 协程异常处理
 */
internal object CoroutineErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        CTLog.wAIChat("流式流程发生异常", throwable)
    }
}
