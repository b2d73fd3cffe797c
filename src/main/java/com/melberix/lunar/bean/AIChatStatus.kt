package com.melberix.lunar.bean

/**
 * AI 对话消息的发送状态：LOADING 时显示加载动画，SUCCESS 时显示内容。
 */
enum class AIChatStatus {
    LOADING,
    SUCCESS
}
