/*
 * Carries a serializable record that pairs user and template entity and head-block identifiers,
 * along with lists of error type strings and CategoryItem blocks.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every property is nullable but has no default, so with default Json settings every key must be
 * present in the input, although its value may be null.
 */
@Keep
@Serializable
data class RuleResultData(
    val userEntityId: String?,
    val userEntityUrl: String?,
    val tempEntityId: String?,
    val tempEntityUrl: String?,
    val entityName: String?,
    val userHeadBlockId : String?,
    val tempHeadBlockId : String?,
    val headBlockType : String?,
    val headBlockCategory: String?,
    val errorTypes : List<String>?,
    val moreBlocks: List<CategoryItem>?,
    val lessBlocks: List<CategoryItem>?,
    val orderBlocks: List<CategoryItem>?,
    val inputBlocks: List<CategoryItem>?,
    val controlsIfBlocks: List<CategoryItem>?,
)
