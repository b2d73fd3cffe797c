/*
 * Serializable check result holding an optional input-error flag and optional error items, both
 * null unless the payload supplies them.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BlockCheckResult(
    val hasInputError: Boolean? = null,
    val blockErrorItems: List<BlockErrorItem>? = null
)
