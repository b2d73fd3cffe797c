package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 上传作品后得到的作品 id 与名称。
 */
data class UploadResponse(val id: String? = null, val work_name: String? = null) : Serializable
