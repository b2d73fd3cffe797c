/*
 * Holds one home banner entry; every field has a default, so it builds with no arguments.
 */
package com.melberix.lunar.bean

data class HomeBannerItem(
    var resourceUrl: String? = null,
    val type: Int = 0,
    var videoUrl: String? = null,
    var router: String? = null,
    var title: String? = null,
    var id: String? = null
)
