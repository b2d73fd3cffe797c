package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BlockErrorItem(
	val errorPositoinType: String?,
	val screenId: String?,
	val screenName: String?,
	val userEntityId: String?,
	val userEntityUrl: String?,
	val tempEntityUrl: String?,
	val tempEntityId: String?,
	val entityName: String?,
	val errorTypes: List<String>?,
	val userHeadBlockId: String?,
	val tempHeadBlockId: String?,
	val headBlockType: String?,
	val headBlockCategory: String?,
	val headBlockId: String?,
	val blockId: String?,
	val type: String?,
	val category: String?,
	val tempFields: String?,
	val userFields: String?,
	val branchesNumber: Int?,
	val increase: Boolean?,
	val img : String?,
	val next: BlockErrorItem?,
	val moreBlocks: List<CategoryItem>?,
	val lessBlocks: List<CategoryItem>?,
	val orderBlocks: List<CategoryItem>?,
	val inputBlocks: List<CategoryItem>?,
	val controlsIfBlocks: List<CategoryItem>?,
) {
	fun errorPositionType(): ErrorPositionType {
		// Falls back to UNKNOWN when no entry's type equals the raw string, so unrecognised values
		// never throw.
		return ErrorPositionType.values().firstOrNull { it.type == errorPositoinType  }?: ErrorPositionType.UNKNOWN
	}
	fun getAvatarUrl():String?{
		// The template entity's URL wins; the user's is used only when the template URL is null,
		// not when it is empty.
		return tempEntityUrl ?: userEntityUrl
	}


}
