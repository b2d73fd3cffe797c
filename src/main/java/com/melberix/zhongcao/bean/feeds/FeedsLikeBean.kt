/*
 * Carries like state for one content id as a count and an integer flag.
 */
package com.melberix.zhongcao.bean.feeds

data class FeedsLikeBean(
    val contentId: String?,
    val likeCount: Long?,
    val likeFlag: Int?
)
