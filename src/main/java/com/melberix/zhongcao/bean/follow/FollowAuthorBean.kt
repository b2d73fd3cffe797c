/*
 * Holds an author id and whether that author is followed.
 */
package com.melberix.zhongcao.bean.follow

data class FollowAuthorBean(
    val authorId: String?,
    val follow: Boolean
)
