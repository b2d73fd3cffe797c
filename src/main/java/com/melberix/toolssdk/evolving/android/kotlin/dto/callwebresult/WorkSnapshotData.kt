/*
 * Serializable snapshot result from the web side; every field defaults to null, so JSON without
 * those keys still decodes.
 */
package com.melberix.toolssdk.evolving.android.kotlin.dto.callwebresult

import kotlinx.serialization.Serializable

@Serializable
data class WorkSnapshotData(
    val snapshot_url: String? = null, // 作品截图的地址
    val time_ms: String? = null, // 花费的时间, ms
    val snapshot_fail_reason: String? = null,
    val snapshot_error_type: Float? = null, // 错误类型
    val work_fail_reason: Float? = null
)
