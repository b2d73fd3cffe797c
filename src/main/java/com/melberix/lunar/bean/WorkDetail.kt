package com.melberix.lunar.bean

/**
 * 旧课程环节的作品与批改：状态、作品、老师点评、积木与角色数。
 */
data class WorkDetail(
    val workState: String = "",
    val workId: Long = 0,
    val workBcmUrl: String = "",
    val workPreview: String = "",
    val workPlayerUrl: String = "",
    val comment: String = "",
    val teacherName: String = "",
    val teacherAvatar: String = "",
    val totalBlocks: Int = 0,
    val totalRoles: Int = 0,
    val bcmVersion: String? = null
)
