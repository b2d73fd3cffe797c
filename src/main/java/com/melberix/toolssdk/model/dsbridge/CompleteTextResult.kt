/*
 * Reports whether text completion succeeded, plus an optional message.
 */
package com.melberix.toolssdk.model.dsbridge

data class CompleteTextResult(
    val success: Boolean,
    val message: String?
)
