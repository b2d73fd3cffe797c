package com.taltaria.jdcrhttp.response

import com.taltaria.jdcrhttp.exception.causeOrNull

/**
 * Because T is non-null, a null result always means Failure, never a null payload.
 */
fun <T : Any> JdcrHttpResult<T>.getOrNull(): T? = when (this) {
    is JdcrHttpResult.Success -> data
    is JdcrHttpResult.Failure -> null
}

fun <T : Any> JdcrHttpResult<T>.failureOrNull(): JdcrHttpResult.Failure? = this as? JdcrHttpResult.Failure

/**
 * Null for Success.
 */
fun <T : Any> JdcrHttpResult<T>.exceptionOrNull(): Throwable? = failureOrNull()?.let { causeOrNull(it) }

fun <T : Any> JdcrHttpResult<T>.failureMessageOrNull(): String? = failureOrNull()?.message
