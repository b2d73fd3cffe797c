/*
 * Pairs a name with a URL and an ext value, each nullable.
 */
package com.melberix.creativecenter.utils.bcm.bean

data class NameUrlMap(
    val name: String?,
    val url: String?,
    val ext: String?
)
