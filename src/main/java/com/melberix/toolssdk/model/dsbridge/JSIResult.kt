/*
 * Bridge call result: a bare body, a body with a JSILogEvent, or IgnoreReturn, whose body is null.
 */
package com.melberix.toolssdk.model.dsbridge

sealed class JSIResult<out T>(
    open val body: T?
) {
    /**
     * 只是需要返回的数据
     */
    data class Body<T>(override val body: T) : JSIResult<T>(body)

    /**
     * 需要返回的数据以及打点
     */
    data class LogEvent<T>(override val body: T, val logEvent: JSILogEvent) : JSIResult<T>(body)

    object IgnoreReturn : JSIResult<Any>(null)
}
