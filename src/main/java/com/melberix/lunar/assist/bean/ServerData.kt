package com.melberix.lunar.assist.bean

import com.melberix.lunar.bean.NoProguard

/**
 * initBcmData 的参数：检查规则地址与规则列表、App 版本、编辑器（bcm）版本
 */
data class ServerData(
    val ruleUrl: String,
    val ruleList: List<Any>,
    val appVersion: String?,
    val bcmVersion: String?
) : NoProguard
