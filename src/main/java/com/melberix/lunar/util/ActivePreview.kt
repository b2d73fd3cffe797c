/*
 * Immutable record pairing course and user IDs with a PreviewOwnerToken.
 */
package com.melberix.lunar.util

data class ActivePreview(
    val courseId: Long,
    val userId: Long,
    val owner: PreviewOwnerToken
)
