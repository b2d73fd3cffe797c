/*
 * Turns one Bundle key into "key=value" text; if reading the value throws, the value becomes
 * read_error: plus the exception message.
 */
package com.melberix.rtcsdk.engine

import android.os.Bundle

internal class BundleEntryFormatter(
    private val bundle: Bundle
) : (String) -> CharSequence {

    override fun invoke(key: String): CharSequence {
        val value = runCatching { bundle.get(key) }
            .fold(onSuccess = { it }, onFailure = { "read_error:${it.message}" })
        return "$key=$value"
    }
}
