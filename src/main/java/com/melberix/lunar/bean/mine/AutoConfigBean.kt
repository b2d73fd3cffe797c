package com.melberix.lunar.bean.mine

import com.melberix.lunar.bean.NoProguard

/**
 * 个人中心由服务端配置的一项：按 type 决定展示方式（功能入口、介绍、推荐位）；
 * isFirst / isLarst 标记一组中的首尾，totalCredits 由客户端补上。
 */
data class AutoConfigBean(
    val id: String? = null,
    val type: String? = null,
    val text: String? = null,
    val iconUrl: String? = null,
    val router: String? = null,
    val remindTag: String? = null,
    val hints: String? = null,
    val subImgUrl: String? = null,
    val subRouter: String? = null,
    val items: MutableList<ItemBean>? = null,
    val allImgUrl: String? = null,
    val allRouter: String? = null,
    var isFirst: Boolean = false,
    var isLarst: Boolean = false,
    var totalCredits: String? = null
) : NoProguard
