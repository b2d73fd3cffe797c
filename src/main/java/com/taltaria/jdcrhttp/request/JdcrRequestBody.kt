/*
 * Body variants read by applyJdcrRequest: Empty, Text, or raw Bytes. Text and Bytes may carry a
 * content type, which is parsed with ContentType.parse.
 */
package com.taltaria.jdcrhttp.request

sealed interface JdcrRequestBody {
    object Empty : JdcrRequestBody

    /**
     * 纯文本 Body。
     */
    data class Text(
        val value: String,
        val contentType: String? = null,
    ) : JdcrRequestBody

    /**
     * 直接传输字节数组。
     */
    data class Bytes(
        val value: ByteArray,
        val contentType: String? = null
    ) : JdcrRequestBody
}
