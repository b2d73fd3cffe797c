/*
 * Wraps a response carrying a status code, message, success flag and token data.
 */
package com.melberix.lunar.bean

/**
 * Every field is nullable, so callers must handle absent values.
 */
data class AliVoiceResp(
    val code: Int?,
    val data: AliVoiceTokenData?,
    val msg: String?,
    val success: Boolean?
) : NoProguard
