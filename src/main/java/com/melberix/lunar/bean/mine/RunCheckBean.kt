package com.melberix.lunar.bean.mine

/**
 * 运行环境检测中的一项：检测项与结果；type 0 为普通信息、1 为分隔线、2 为权限（value 为逗号分隔的权限），tips 为说明。
 */
data class RunCheckBean(val key: String, val value: String, val type: Int = 0, val tips: String? = null)
