package com.melberix.toolssdk.manager

/**
 * 工具的语言, str 为url参数 language 的值
 */
enum class LanguageMode(val str: String) {
    ZhCN("zh-CN"),
    EnUS("en-US")
}
