package com.melberix.lunar.bean

/**
 * 生成喵口令的结果：口令 token 与作品名（name 由客户端补上）。
 */
data class GetMiaoCodeResponse(var token: String? = null, var name: String? = null)
