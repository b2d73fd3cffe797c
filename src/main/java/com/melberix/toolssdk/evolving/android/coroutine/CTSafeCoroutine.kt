/*
 * Wraps one CoroutineScope on Dispatchers.Default. Its SupervisorJob keeps a failing child from
 * cancelling its siblings, and its exception handler logs uncaught failures under the scope name.
 */
package com.melberix.toolssdk.evolving.android.coroutine

import com.melberix.toolssdk.evolving.android.util.log.CTLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * JS 对象的协程域：子任务互不影响，未捕获的异常只记日志，不会让应用崩溃
 */
class CTSafeCoroutine(val name: String? = null) {
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineName(name ?: "ctSafe") +
                CoroutineExceptionHandler { _, e -> CTLog.wSdkNative("协程[$name]异常", e) }
    )

    /**
     * Elements in context override the scope's own, so passing Dispatchers.Main runs the block on
     * the main thread under the same supervisor and handler.
     */
    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(context, block = block)

    /** 取消全部子任务，域本身仍可再启动任务 */
    fun cancelChildren() = scope.coroutineContext.cancelChildren()
}
