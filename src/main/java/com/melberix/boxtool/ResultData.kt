package com.melberix.boxtool

/**
 * Box 服务的应答：code 401 为用户未登录
 */
data class ResultData<T>(
    val code: Int?,
    val msg: String?,
    val data: T?
) : NoProguard
