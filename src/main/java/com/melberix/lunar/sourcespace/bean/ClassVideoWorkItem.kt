package com.melberix.lunar.sourcespace.bean

/**
 * 班级视频作品与班主任点评：commentType 为 "1" 时 comment 是逗号分隔的文字，为 "2" 时是语音地址
 */
data class ClassVideoWorkItem(
    val videoWorkId: Long,
    val videoUrl: String,
    val workId: Int,
    val workName: String,
    val previewUrl: String?,
    val commentType: String,
    val comment: String,
    val workPlayer: String?,
    val userId: Long,
    val nickname: String,
    val avatarUrl: String,
    val teacherId: String,
    val teacherRealName: String,
    val teacherNickname: String
)
