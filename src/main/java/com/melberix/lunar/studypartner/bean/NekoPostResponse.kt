/*
 * Generic serializable reply wrapper; if a field is absent, data defaults to null and success to
 * false.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class NekoPostResponse<T>(val data: T? = null, val success: Boolean? = false)
