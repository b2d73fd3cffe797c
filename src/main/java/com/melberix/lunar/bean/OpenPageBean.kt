package com.melberix.lunar.bean

/**
 * AI 步骤网页要求打开的原生页面：页面类型与参数。
 */
data class OpenPageBean(val page: String? = null, val params: String? = null)
