/*
 * Rewrites a URI's query so every key and value is decoded and then re-encoded, giving one
 * consistent percent-encoding; a URI with no query comes back unchanged.
 */
package com.melberix.lunar.router

import android.net.Uri

internal fun normalizeVideoRouteQuery(uri: Uri): Uri {
    val rawQuery = uri.encodedQuery ?: return uri
    val normalizedQuery = rawQuery.split("&").joinToString("&") { pair ->
        val separatorIndex = pair.indexOf('=')
        if (separatorIndex < 0) {
            Uri.encode(Uri.decode(pair))
        } else {
            // Splitting happens at the first '=' only, so "k=a=b" keeps "a=b" as the value, with
            // its '=' re-encoded as %3D.
            val encodedKey = pair.substring(0, separatorIndex)
            val encodedValue = pair.substring(separatorIndex + 1)
            "${Uri.encode(Uri.decode(encodedKey))}=${Uri.encode(Uri.decode(encodedValue))}"
        }
    }
    return uri.buildUpon().encodedQuery(normalizedQuery).build()
}
