/*
 * Holds a read-only list of KidsListBean items, with offset, limit and total defaulting to 0.
 */
package com.melberix.lunar.bean

data class GetKidWorkListResponse(
    val items: List<KidsListBean>? = null,
    val offset: Long? = 0,
    val limit: Long? = 0,
    val total: Long? = 0
)
