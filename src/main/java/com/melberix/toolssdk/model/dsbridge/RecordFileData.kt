/*
 * Recorded file details: filename, path, url, name and a Number duration, all optional.
 */
package com.melberix.toolssdk.model.dsbridge

data class RecordFileData(
    val filename: String? = null,
    val path: String? = null,
    val url: String? = null,
    val name: String? = null,
    val duration: Number? = null
)
