package com.melberix.lunar.bean.recordpunch

/**
 * 一次打卡视频上传的结果：文件大小（字节）、视频时长与上传耗时（毫秒）、结果码（-1 未知）与失败原因。
 */
data class UploadResInfo(
    val fileSize: Long,
    val videoDuration: Long,
    val uploadResult: Int,
    val failReason: String?,
    val uploadTime: Long
)
