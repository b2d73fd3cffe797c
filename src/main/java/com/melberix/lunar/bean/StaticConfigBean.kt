package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 静态变量配置bean
 */
data class StaticConfigBean(
    val useShengwangSdk: String? = "false",
    val isDefault: Boolean? = null, // 接口失败时的兜底配置为 true
    val closeAudioFocus: String? = null,

    ) : NoProguard, Serializable
