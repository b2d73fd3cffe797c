/*
 * Data holder for a like submission; every field has a default, and isLike defaults to true.
 */
package com.melberix.lunar.sourcespace.bean

data class SubmitLikeBean(
    val feedsId: Int = 0,
    val feedsClassId: Int = 0,
    val feedsTermId: Long = 0,
    /**
     * 被点赞的用户id
     */
    val feedsUserId: Long = 0,

    /**
     * 课程ID
     */
    val feedsCourseId: Long = 0,
    val feedsType: Int = 0,
    val clickType: Int = 0,
    val isLike: Boolean = true
)
