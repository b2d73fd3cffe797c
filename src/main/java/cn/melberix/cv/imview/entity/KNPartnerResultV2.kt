/*
 * Unlike the list form, errorPositoinType here parses straight into the KnPartnerErrorType enum.
 */
package cn.melberix.cv.imview.entity

/**
 * 学习伙伴检查积木的结果（新版只给出最严重的一项）
 */
data class KNPartnerResultV2(
    val worstErrorItem: ErrorItem? = null
) {
    data class ErrorItem(
        val errorPositoinType: KnPartnerErrorType? = null
    )
}
