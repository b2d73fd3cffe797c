package com.melberix.lunar.bean

import java.io.Serializable

/**
 * key may be null, while iv is always required.
 */
data class AESInfo(
    val key: String?,//密钥 AES
    val iv: String,// 初始向量 AES
) : NoProguard, Serializable
