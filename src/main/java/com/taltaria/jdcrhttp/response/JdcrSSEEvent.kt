/*
 * Holds one server-sent event; data defaults to empty, the other fields to null.
 */
package com.taltaria.jdcrhttp.response

data class JdcrSSEEvent(
    val id: String? = null,
    val event: String? = null,
    val data: String = "",
    val retry: Long? = null
)
