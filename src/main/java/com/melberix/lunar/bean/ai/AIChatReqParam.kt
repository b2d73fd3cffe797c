/*
 * Request payload for an AI chat call; only aiParams cannot be null.
 */
package com.melberix.lunar.bean.ai

data class AIChatReqParam(
    val aiParams: AiParam,
    val aiType: Int?,
    val businessLine: Int?,
    val needSession: Boolean?,
    val chatContent: ChatContent?,
)
