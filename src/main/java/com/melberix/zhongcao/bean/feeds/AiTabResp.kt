/*
 * Response with an optional description and an optional list of AiTab entries.
 */
package com.melberix.zhongcao.bean.feeds

data class AiTabResp(val describe: String? = null, val tabList: List<AiTab>? = null)
