package com.melberix.lunar.assist.bean

import com.melberix.lunar.bean.NoProguard

/**
 * 发给编辑器插件（如 NemoPlugin）的消息体：消息类型（如 "methodCall"）、调用的方法名和参数
 */
data class Payload(
    val type: String,
    val method: String,
    val data: Any?
) : NoProguard
