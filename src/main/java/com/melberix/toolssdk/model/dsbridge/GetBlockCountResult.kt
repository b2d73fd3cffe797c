/*
 * Pairs a success flag with an integer value carried in message.
 */
package com.melberix.toolssdk.model.dsbridge

data class GetBlockCountResult(
    val success: Boolean,
    val message: Int
)
