package com.melberix.lunar.bean

/**
 * 扩展页音频组件中的一项。
 */
data class ExtendAudioItem(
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
