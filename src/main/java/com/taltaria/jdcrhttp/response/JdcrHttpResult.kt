/*
 * Models a request outcome as either Success with non-null data or one of several Failure
 * subtypes, and the extension functions unpack it into nullable data, failure, cause or message.
 * Failure extends JdcrHttpResult<Nothing>, so any failure can stand in for a JdcrHttpResult<T> of
 * any T.
 */
package com.taltaria.jdcrhttp.response

import com.taltaria.jdcrhttp.exception.causeOrNull

/**
 * 请求结果：成功带数据，失败按来源分为 HTTP 错误状态、连接错误与本地错误。
 */
sealed class JdcrHttpResult<out T : Any> {
    data class Success<out T : Any>(val data: T) : JdcrHttpResult<T>()

    /**
     * message is set by each subtype: HttpError(404, "x") gives "HTTP 404: x", and a null
     * errorBody gives "HTTP 404: null". The other subtypes take the throwable's message, which may
     * be null.
     */
    sealed class Failure(val message: String?) : JdcrHttpResult<Nothing>() {
        /** 非 2xx 状态，errorBody 为响应体文本。 */
        data class HttpError(val code: Int, val errorBody: String?) : Failure("HTTP $code: $errorBody")

        /** 地址无法解析、协议不对等连接错误。 */
        data class ConnectError(val throwable: Throwable) : Failure(throwable.message)

        sealed class LocalError(val throwable: Throwable) : Failure(throwable.message) {
            class Timeout(cause: Throwable) : LocalError(cause)
            class Network(cause: Throwable) : LocalError(cause)
            class Serialization(cause: Throwable) : LocalError(cause)
            class WsClosed(cause: Throwable) : LocalError(cause)
            class Unknown(cause: Throwable) : LocalError(cause)

            /**
             * Prints the runtime subclass name, e.g. Timeout(<throwable>), because these
             * subclasses are not data classes.
             */
            override fun toString() = "${javaClass.simpleName}($throwable)"
        }
    }
}

fun <T : Any> JdcrHttpResult<T>.getOrNull(): T? = when (this) {
    is JdcrHttpResult.Success -> data
    is JdcrHttpResult.Failure -> null
}

fun <T : Any> JdcrHttpResult<T>.failureOrNull(): JdcrHttpResult.Failure? = this as? JdcrHttpResult.Failure

/**
 * A Success yields null before causeOrNull is called.
 */
fun <T : Any> JdcrHttpResult<T>.exceptionOrNull(): Throwable? = failureOrNull()?.causeOrNull()

fun <T : Any> JdcrHttpResult<T>.failureMessageOrNull(): String? = failureOrNull()?.message
