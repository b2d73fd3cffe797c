package com.taltaria.jdcrhttp.response

import com.taltaria.jdcrhttp.util.JdcrHttpUtils
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import java.util.concurrent.CancellationException

// Reads the response body as text; cancellation is rethrown, any other failure yields the fallback.
internal suspend fun readErrorBodyOrFallback(
    response: HttpResponse,
    fallback: String
): String {
    return try {
        response.call.body<String>()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        fallback
    }
}

internal fun String.safePath(): String {
    return JdcrHttpUtils.sanitizeLogMessage(this, "****")
}
