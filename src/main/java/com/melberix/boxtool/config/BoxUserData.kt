package com.melberix.boxtool.config

/**
 * 当前 Box 作品的用户信息
 */
data class BoxUserData(
    val workId: String? = null,
    val workHashCode: String? = null,
    val title: String? = null,
    val editUrl: String? = null,
    val mapId: String? = null,
    val token: String? = null
)
