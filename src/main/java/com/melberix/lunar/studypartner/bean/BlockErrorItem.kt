/*
 * Resolves each item's raw position string through errorPositionType and drops items that resolve
 * to UNKNOWN. The two extensions then either cap the list or turn it into display labels, so the
 * type values of ErrorPositionType decide which serialized errors ever reach the user.
 */
package com.melberix.lunar.studypartner.bean
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Keeps at most the first 10 items whose position type is known, in their original order; for
 * example, 15 known items plus 3 UNKNOWN ones yield the first 10 known items.
 */
fun List<BlockErrorItem>.filteredErrors() =
    this.filter { it.errorPositionType() != ErrorPositionType.UNKNOWN }.take(10)

/**
 * A null or empty receiver, or one whose items are all UNKNOWN, yields only the success label,
 * whose wording depends on isCorrect. A known type missing from the when maps to an empty string,
 * so the result can contain blank entries.
 */
fun List<BlockErrorItem>?.errorDescriptions(isCorrect: Boolean): List<String> {
    val success = if (isCorrect) "正确" else "正确且参数无误"
    // 无错误时返回成功提示
    if (isNullOrEmpty()) return listOf(success)
    val result = this.filter { it.errorPositionType() != ErrorPositionType.UNKNOWN }.map { item ->
        when (item.errorPositionType()) {
            ErrorPositionType.LESSENTITY -> "缺少角色"
            ErrorPositionType.EMPTYENTITY -> "角色无积木"
            ErrorPositionType.MOREBLOCKS -> "多余积木"
            ErrorPositionType.LESSBLOCKS -> "缺少积木"
            ErrorPositionType.LESSBLOCKSGROUP -> "缺积木组"
            ErrorPositionType.ORDERBLOCKS -> "顺序错误"
            ErrorPositionType.CONTROLSIFBLOCKS -> "分支数量错误"
            else -> ""
        }
    }
    // 过滤后无已知错误时同样返回成功提示
    return result.ifEmpty { listOf(success) }
}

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
	/**
	 * Scans every enum entry in turn; if no entry's type equals the raw string, the result is
	 * UNKNOWN.
	 */
	fun errorPositionType(): ErrorPositionType {
		return ErrorPositionType.values().firstOrNull { it.type == errorPositoinType  }?: ErrorPositionType.UNKNOWN
	}
	fun getAvatarUrl():String?{
		return tempEntityUrl ?: userEntityUrl
	}

}
