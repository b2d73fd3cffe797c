/*
 * Serializable holder of five nullable strings, one each for the more, less, order,
 * controls-if-branches and no-error cases.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ErrorType(
    val more: String?,
    val less: String?,
    val order: String?,
    val controlsIfBranches: String?,
    val noError: String?
)
