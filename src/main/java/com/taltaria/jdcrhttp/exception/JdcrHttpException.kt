/*
 * Returns the Throwable carried by ConnectError or LocalError failures, and null for every other
 * failure.
 */
package com.taltaria.jdcrhttp.exception

import com.taltaria.jdcrhttp.response.JdcrHttpResult

fun JdcrHttpResult.Failure.causeOrNull(): Throwable? {
    return when (this) {
        is JdcrHttpResult.Failure.ConnectError -> this.throwable
        is JdcrHttpResult.Failure.LocalError -> this.throwable
        else -> null
    }
}
