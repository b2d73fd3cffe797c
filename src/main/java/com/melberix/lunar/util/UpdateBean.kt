package com.melberix.lunar.util

/**
 * 编辑器数据包的升级状态：toolType 为 "PYTHON" 或 "TANYUE_KN"
 */
data class UpdateBean(
    val isLogin: Boolean,
    val needUpgrade: Boolean,
    val toolType: String
)
