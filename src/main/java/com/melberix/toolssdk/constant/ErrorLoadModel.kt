/*
 * Holds a load-failure message and retry flag; the private code still counts in equality.
 */
package com.melberix.toolssdk.constant

data class ErrorLoadModel(
    private val errorCode: Int,
    val errorString: String,
    val showRetry: Boolean,
)
