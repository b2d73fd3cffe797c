/*
 * Mutable holder for one video entry: title, routing, resource and image strings plus a set of
 * stat-prefixed strings, all nullable and null by default.
 */
package com.melberix.lunar.bean

data class ExtendVideoItem(
    var title: String? = null,
    var router: String? = null,
    var resourceUrl: String? = null,
    var imgUrl: String? = null,
    var statBlockId: String? = null,
    var statId: String? = null,
    var statTitle: String? = null,
    var statOrder: String? = null,
    var statPicUrl: String? = null,
    var statPackageId: String? = null,
    var statUrl: String? = null,
    var statPageVersion: String? = null
)
