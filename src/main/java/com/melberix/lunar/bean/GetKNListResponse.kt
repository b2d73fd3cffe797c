/*
 * Same shape as GetCppListResponse; items defaults to null, not an empty list.
 */
package com.melberix.lunar.bean

data class GetKNListResponse(
    val items: MutableList<KNWorkBean>? = null,
    val offset: Long? = 0,
    val limit: Long? = 0,
    val total: Long? = 0
)
