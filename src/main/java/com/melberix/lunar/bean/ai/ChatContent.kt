/*
 * Chat text and an optional user id, sent inside AIChatReqParam.chatContent.
 */
package com.melberix.lunar.bean.ai

data class ChatContent(
    val content: String,

    val userId: Int?
    )
