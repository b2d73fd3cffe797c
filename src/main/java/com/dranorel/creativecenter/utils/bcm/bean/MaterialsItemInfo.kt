package com.dranorel.creativecenter.utils.bcm.bean

/**
 * 创作中心服务器素材信息文件的 bean
 */
data class MaterialsItemInfo(
        var createdAt: String? = null,
        var materialList: MutableList<Material>? = null,
        var name: String? = null,
        var tags: MutableList<String>? = null,
        var toolsAppliedTo: MutableList<String>? = null
)
