/*
 * Holds a course id together with its activation token as one value.
 */
package com.melberix.lunar.util

/**
 * Equality and hashing compare both fields, so two tokens match only when the id and the token
 * string both match.
 */
data class PreviewOwnerToken(
    val courseId: Long,
    val activationToken: String
)
