/*
 * Holds one nullable content string for a chat message check.
 */
package com.melberix.lunar.bean

data class AIChatMsgCheckRequest(
    val content: String?
)
