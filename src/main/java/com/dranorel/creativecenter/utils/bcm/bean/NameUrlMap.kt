package com.dranorel.creativecenter.utils.bcm.bean

/**
 * 创作中心服务器素材文件的 bean
 */
data class NameUrlMap(
        var name: String? = null,
        var url: String? = null,
        var ext: String? = null
)
