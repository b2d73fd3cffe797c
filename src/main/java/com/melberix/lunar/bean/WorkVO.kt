package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 作品上传后服务端返回的作品信息。
 */
data class WorkVO(
    val work_id: String? = null,
    val work_url: String? = null,
    val preview: String? = null,
    val bcm_version: String? = null,
    val name: String? = null
) : Serializable
