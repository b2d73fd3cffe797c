package com.melberix.toolssdk.model.dsbridge

import com.melberix.toolssdk.evolving.manager.CMToolType

/**
 * 埋点通用信息（给打点使用)
 */
data class LogEventWorkCommonData(
    val url: String?,
    val toolType: String?,
    val tool_type: CMToolType?,
    val work_type: CMToolType?,
    val enter_from: String?,
    val loadingMode: String?,
    val loading_mode: String?,
    val isX5Core: Boolean?,
    val workId: String?,
    val courseUrl: String?,
    val hasRenderGone: Boolean?,
    val renderGoneTimestamp: Long?,
    val isPreloadMode: Boolean,
    val is_preload: Boolean,
)
