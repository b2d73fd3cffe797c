/*
 * Immutable result with two Int types and non-null share image, text and URL.
 */
package com.melberix.lunar.bean

data class CertificateResponse(
    val type: Int,
    val subType: Int,
    val shareImageUrl: String,
    val shareText: String,
    val shareUrl: String
)
