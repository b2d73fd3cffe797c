package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 云端作品详情：作品 id、名称、bcm 地址与版本、预览图与截屏封面（两者不同表示已发布过）。
 */
data class WorkDetailInfo(
    val id: Long = 0,
    val work_name: String? = null,
    val bcm_url: String? = null,
    val bcm_version: String? = null,
    val preview: String? = null,
    val screenshot_cover_url: String? = null
) : Serializable
