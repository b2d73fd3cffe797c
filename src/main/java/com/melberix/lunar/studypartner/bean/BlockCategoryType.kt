/*
 * Category with name, img and blocks; every field and each block may be null.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BlockCategoryType(
    val blocks : List<String?>?,
    val img : String?,
    val name : String?
)
