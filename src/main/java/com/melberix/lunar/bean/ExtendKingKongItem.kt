package com.melberix.lunar.bean

/**
 * 扩展页金刚区中的一个入口。
 */
data class ExtendKingKongItem(
    var title: String? = null,
    var router: String? = null,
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
