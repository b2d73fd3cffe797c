package com.melberix.lunar.sourcespace.bean

/**
 * 源码频道动态卡片：由 ClassDynamicListItem 转换而来，点赞、转发数在本地随操作更新
 */
class FeedsCellItem(
    type: String = CellType.TYPE_FEEDS,
    val feedsId: Int = 0,
    val content: String? = null,
    val termId: Long = 0,
    val classId: Int = 0,
    val userId: Long = 0,
    val courseId: Long = 0,
    val refId: Long = 0,
    val feedsType: Int = 0,
    val attribute: Int = 0,
    val contentUrl: String? = null,
    val workPlayerUrl: String? = null,
    val ceremonyAddress: String? = null,
    val ceremonyTime: Long? = null,
    val nickname: String = "",
    val avatarUrl: String = "",
    val workName: String? = null,
    var likes: Int = 0,
    var forwards: Int = 0,
    var wasLike: Boolean = false,
    var wasForward: Boolean = false,
    val previewUrl: String = "",
    val shareH5Url: String? = null,
    val isCurrentClass: Boolean = false
) : BaseCellItem(type)
