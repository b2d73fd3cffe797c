/*
 * Cell item for one video work: most fields are required, but previewUrl and workPlayer may be
 * null, so readers must handle their absence.
 */
package com.melberix.lunar.sourcespace.bean

class VideoWorkItem(
    type: String = "typeVideoWork",
    val videoWorkId: Long,// 视频作品ID
    val videoUrl: String,
    val workId: Int,//作品ID
    val workName: String,
    val previewUrl: String?,//作品预览链接
    val commentType: String,
    val comment: String,
    val workPlayer: String?,//作品链接
    val userId: Long,
    val nickname: String,
    val avatarUrl: String,
    val teacherId: String,
    val teacherRealName: String,
    val teacherNickname: String
) : BaseCellItem(type)
