package io.ktor.client.plugins.compression

import io.ktor.util.Encoder
import io.ktor.util.GZip

/**
 * GZip encoding delegating to [GZip].
 */
internal object GZipEncoder : ContentEncoder, Encoder by GZip {
    /**
     * Must match the HTTP content-coding token "gzip" used in encoding headers.
     */
    override val name: String = "gzip"
}
