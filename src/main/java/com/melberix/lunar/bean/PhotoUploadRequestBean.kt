package com.melberix.lunar.bean

/**
 * 教学质检图上传接口入参 对象
 *
 * @property courseId Long
 * @property termId Long
 * @property linkId Long
 * @property stepId String 步骤ID,0是第0步，后面依次从1开始自增
 * @property photoUrls List<String> 需要区域识别图片链接
 */
data class PhotoUploadRequestBean(
    val courseId: Long,
    val termId: Long,
    val linkId: Long,
    val stepId: String,
    val photoUrls: List<String>,
)
