/*
 * Same shape as NekoPostResponse: a serializable generic reply where data defaults to null and
 * success to false.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RokiPostResponse<T>(val data: T? = null, val success: Boolean? = false)
