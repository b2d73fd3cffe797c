package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 静态变量配置bean
 */
data class StaticConfigBean(
    val useShengwangSdk: String? = "false",

    ) : NoProguard, Serializable
