/*
 * Holds a post-message type string for requesting the AI match time limit.
 */
package com.melberix.toolssdk.cpp.consts

object CTConstPostMessage {
    /**
     * 请求 Python 模块检测超时时间
     */
    val POST_TYPE_AI_MATCH_TIME_LIMIT = "application.getAiMatchTimeLimit"
}
