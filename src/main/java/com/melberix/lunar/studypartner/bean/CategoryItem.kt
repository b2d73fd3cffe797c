/*
 * Serializable block entry used in the block lists of BlockErrorItem; next points to a following
 * entry, so entries can form a chain.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CategoryItem(
    val blockId: String?,
    val type: String?,
    val category: String?,
    val img: String?,
    val next: CategoryItem?,
    val branchesNumber: Int?,
    val increase: Boolean?
)
