/*
 * Serializable result with the is_success and error_message keys; either field is null when its
 * key is missing.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WorkPlayResultData(@SerialName("is_success") val is_success: Boolean? = null,
                              @SerialName("error_message")
                              val error_message: String? = null
)
