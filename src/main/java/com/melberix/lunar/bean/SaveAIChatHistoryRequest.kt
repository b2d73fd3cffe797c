/*
 * Gson request body for saving one AI chat message; each SerializedName pins the JSON key, so
 * renaming a property leaves the wire format unchanged.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * Only chatAttribute, status and content must be passed; type defaults to 2 and the other fields
 * to null.
 */
data class SaveAIChatHistoryRequest(
    @SerializedName("chatAttribute") val chatAttribute: Int, // 聊天属性
    @SerializedName("status") val status: Int,
    @SerializedName("content") val content: String,
    @SerializedName("replyId") val replyId: String? = null,
    @SerializedName("recordId") val recordId: String? = null,
    @SerializedName("contentId") val contentId: String? = null,
    @SerializedName("type") val type: Int = 2,
    @SerializedName("sourceUrl") val sourceUrl: String? = null,
    @SerializedName("sessionId") val sessionId: String? = null,
)
