package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 上传凭证：token 与存储 key。
 */
data class BucketData(val token: String? = null, val key: String? = null) : Serializable
