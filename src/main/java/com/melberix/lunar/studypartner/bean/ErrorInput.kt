/*
 * Serializable holder of three nullable strings, each defaulting to empty when omitted.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ErrorInput(
    val type: String? = "",
    val key: String? = "",
    val value: String? = ""

)
