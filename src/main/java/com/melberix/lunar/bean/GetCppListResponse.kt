/*
 * Holds nullable KNWorkBean items plus offset, limit and total counts, each defaulting to 0.
 */
package com.melberix.lunar.bean

data class GetCppListResponse(
    val items: MutableList<KNWorkBean>? = null,
    val offset: Long? = 0,
    val limit: Long? = 0,
    val total: Long? = 0
)
