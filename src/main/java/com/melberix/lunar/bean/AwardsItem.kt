/*
 * Award entry with nullable fields and a nested list of winners, each with a title, image, name
 * and router.
 */
package com.melberix.lunar.bean

/**
 * 首页“少院士”卡片中的一个奖项及获奖学员。
 */
data class AwardsItem(
    val id: String? = null,
    val awardsName: String? = null,
    val moreUrl: String? = null,
    val studentAwardsInfos: List<StudentAwardsInfo>? = null
) {
    data class StudentAwardsInfo(
        val title: String? = null,
        val imgUrl: String? = null,
        val name: String? = null,
        val router: String? = null
    )
}
