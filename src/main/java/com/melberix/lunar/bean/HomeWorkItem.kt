/*
 * Holds one work entry: author, media links, tags, start time and like state. Most fields are
 * nullable vars, so callers can change them in place.
 */
package com.melberix.lunar.bean

/**
 * The data class generates equals and hashCode over every field, so a change to likeCount or
 * enable alters both.
 */
data class HomeWorkItem(
    var authorAvatarUrl: String? = null,
    var authorNickName: String? = null,
    var workImageUrl: String? = null,
    var workName: String? = null,

    val router: String? = null,
    var workTags: List<String>? = null,
    var workVideoUrl: String? = null,
    var workStartTime: Long? = null,
    var workId: String? = null,
    var id: String? = null,
    var userLike: Int? = 0, // 是否点过赞， 0 - 未点赞
    var likeCount: Int? = 0, // 点赞数
    val bcmUrl: String? = "",
    var enable: Boolean = true
)
