package com.melberix.lunar.bean

/**
 * AI 步骤收到的消息：screenFeatureUrl 为需要打开的截屏功能页。
 */
data class MessageObject(val screenFeatureUrl: String? = null)
