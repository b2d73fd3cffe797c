/*
 * One tab with a type that defaults to 0, plus optional router and URLs.
 */
package com.melberix.zhongcao.bean.feeds

data class AiTab(val type: Int = 0, val router: String? = null, val resourceUrl: String? = null, val resultUrl: String? = null)
