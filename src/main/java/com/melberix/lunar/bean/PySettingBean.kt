package com.melberix.lunar.bean

/**
 * Python 编辑器设置：深色主题、自动补全、控制台中文提示与字号（与字号标签的 tabTitle 对应）。
 */
data class PySettingBean(
    var darkTheme: Boolean = false,
    var autocomplete: Boolean = true,
    var consoleLocalization: Boolean = true,
    var fontSize: String? = null
)
