package com.melberix.creativestore.jsbridge.bean

/**
 * API 返回数据
 */
data class IResult<T>(private val status: Int = -1, private val body: T? = null)
