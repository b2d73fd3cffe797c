package com.melberix.boxtool.status

/**
 * Box 流程状态：code 400 为加载成功，501 为用户未登录，3xx 为重置失败，其余为加载中或失败
 */
data class BoxStatus(val code: Int?, val message: String? = null)
