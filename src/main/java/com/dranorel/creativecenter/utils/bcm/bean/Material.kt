package com.dranorel.creativecenter.utils.bcm.bean

/**
 * 创作中心服务器素材信息文件的 bean
 */
data class Material(
        var name: String? = null,
        var nameUrlMap: MutableList<NameUrlMap>? = null,
        var ranking: Int? = null,
        var type: String? = null,
        var urls: MutableList<String>? = null
)
