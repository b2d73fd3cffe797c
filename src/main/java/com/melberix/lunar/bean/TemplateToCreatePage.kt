package com.melberix.lunar.bean

/**
 * 网页要求用模板进入创作页：喵口令与创作页路由。
 */
data class TemplateToCreatePage(val miao_code: String? = null, val router: String? = null)
