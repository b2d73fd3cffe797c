/*
 * Serializable set of eight nullable position and size numbers; each defaults to null, so any key
 * missing when decoding stays null.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class IframeResult(
    val bottom: Double? = null,
    val height: Double? = null,
    val left: Double? = null,
    val right: Double? = null,
    val top: Double? = null,
    val width: Double? = null,
    val x: Double? = null,
    val y: Double? = null
)
