package com.melberix.lunar.studypartner.bean

/**
 * Drops UNKNOWN positions, then keeps at most the first ten.
 */
fun List<BlockErrorItem>.filteredErrors() =
    this.filter { it.errorPositionType() != ErrorPositionType.UNKNOWN }.take(10)

/**
 * isCorrect only picks which success text is returned for no errors.
 */
fun List<BlockErrorItem>?.errorDescriptions(isCorrect: Boolean): List<String> {
    val success = if (isCorrect) "正确" else "正确且参数无误"
    // 无错误时返回成功提示
    if (isNullOrEmpty()) return listOf(success)
    // Unlike filteredErrors, this has no ten-item cap.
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
