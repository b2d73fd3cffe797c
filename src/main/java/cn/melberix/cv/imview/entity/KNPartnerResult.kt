/*
 * Block-check result as a list of problem items. Every field defaults to null, so a missing list
 * or field in the parsed data stays null instead of failing.
 */
package cn.melberix.cv.imview.entity

/**
 * 学习伙伴检查积木的结果
 */
data class KNPartnerResult(
    val blockErrorItems: List<BlockErrorItem>? = null
) {
    data class BlockErrorItem(
        val entityName: String? = null,// 角色名
        val tempEntityUrl: String? = null,// 模板角色图
        val userEntityUrl: String? = null,// 学生角色图
        val img: String? = null,// 积木图
        val errorPositoinType: String? = null,// 错误类型，见 KnPartnerErrorType.value
        val branchesNumber: Int? = null,// 分支积木应有的分支数
        val increase: Boolean? = null// 分支数需要增加
    )
}
