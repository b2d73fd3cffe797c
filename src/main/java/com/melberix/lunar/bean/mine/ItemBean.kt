package com.melberix.lunar.bean.mine

/**
 * 个人中心推荐位中的一项：图片、跳转与标题。
 */
data class ItemBean(val imgUrl: String?, val router: String?, val title: String?)
