package io.ktor.client.plugins.compression

import io.ktor.util.Deflate
import io.ktor.util.Encoder

/**
 * Deflate encoding delegating to [Deflate].
 */
internal object DeflateEncoder : ContentEncoder, Encoder by Deflate {
    /**
     * Must match the HTTP content-coding token "deflate" used in encoding headers.
     */
    override val name: String = "deflate"
}
