/*
 * Holds one entry of a class feed: its ids, the author's nickname and avatar, like and forward
 * counts with this user's flags, and optional media, ceremony and share fields.
 */
package com.melberix.lunar.sourcespace.bean

/**
 * Only previewUrl is mutable, so it can be replaced after the item is built.
 */
data class ClassDynamicListItem(
        val id: Int,
        val content: String?,
        val termId: Long,
        val classId: Int,
        val userId: Long,
        val courseId: Long,
        val refId: Long,
        val type: Int,
        val attribute: Int,
        val contentUrl: String?,
        val workPlayerUrl: String?,
        val ceremonyAddress: String?,
        val ceremonyTime: Long?,
        val nickname: String,
        val avatarUrl: String,
        val workName: String?,
        val likes: Int,
        val forwards: Int,
        val wasLike: Boolean,
        val wasForward: Boolean,
        var previewUrl: String?,
        val shareH5Url: String?
)
