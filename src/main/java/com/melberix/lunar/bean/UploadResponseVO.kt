package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 文件上传结果：存储 key 与 hash。
 */
data class UploadResponseVO(val key: String? = null, val hash: String? = null) : Serializable
