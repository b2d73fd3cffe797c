/*
 * Carries a voice token, its app key and an expiry value.
 */
package com.melberix.lunar.bean

/**
 * All three fields are nullable.
 */
data class AliVoiceTokenData(
    val token: String?,
    val appKey: String?,
    val expired: Long?
) : NoProguard
