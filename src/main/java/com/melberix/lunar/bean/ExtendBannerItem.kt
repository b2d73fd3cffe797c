package com.melberix.lunar.bean

/**
 * 扩展页轮播图中的一张：resourceUrl 可以是图片或视频。
 */
data class ExtendBannerItem(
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
