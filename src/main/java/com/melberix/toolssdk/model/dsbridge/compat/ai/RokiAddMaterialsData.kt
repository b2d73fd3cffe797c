package com.melberix.toolssdk.model.dsbridge.compat.ai

/**
 * Φilename:
 *      RokiAddMaterialsData.kt
 * Description:
 *      roki本地添加素材
 */
data class RokiAddMaterialsData(
    private val actors: Array<String>?, // 角色id
    private val scenes: Array<String>?, // 背景id
)
