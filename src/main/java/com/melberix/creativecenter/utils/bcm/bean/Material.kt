/*
 * Holds one material's data; only name and nameUrlMap are readable outside.
 */
package com.melberix.creativecenter.utils.bcm.bean

data class Material(
    val name: String?,
    val nameUrlMap: List<NameUrlMap>?,
    private val ranking: Int?,
    private val type: String?,
    private val urls: List<String>?
)
