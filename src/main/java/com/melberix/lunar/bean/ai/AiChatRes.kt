package com.melberix.lunar.bean.ai

//isEnd: 当前 reply 是否结束
data class AiChatRes(
    val event: String,
    val replyId: String?,
    val reply: String?,
    val isEnd: Boolean?,
    val sessionId: String?,
    val recordId: Long?,
    val contentId: Long?,
    val errorCode: String?,
    val errorMessage: String?
)
