/*
 * Reply to a chat-history save; every field is nullable, so missing keys stay null.
 */
package com.melberix.lunar.bean

data class SaveAIChatHistoryResponse(
    val code: Int? = null,
    val msg: String? = null,
    val success: Boolean? = null,
    val data: Boolean? = null
)
