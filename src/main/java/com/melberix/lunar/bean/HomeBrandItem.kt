/*
 * Every field has a default, so HomeBrandItem() builds; strings start null, type 0.
 */
package com.melberix.lunar.bean

data class HomeBrandItem(
    var resourceUrl: String? = null,
    val router: String? = null,
    val type: Int = 0,
    var title: String? = null,
    var videoUrl: String? = null,
    var exposureId: String? = null
)
