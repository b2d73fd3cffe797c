package com.melberix.creativestore.bean

/**
 * 交给编辑器网页的用户信息；未登录时各项为空串
 */
class WebUserInfo(
    val name: String?,
    val id: String?,
    val token: String?,
    val imgUrl: String?
)
