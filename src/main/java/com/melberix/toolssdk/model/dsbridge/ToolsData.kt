/*
 * Tool identity: a nullable type, plus appId, signature and toolMode, which carry non-null
 * defaults.
 */
package com.melberix.toolssdk.model.dsbridge

data class ToolsData(
    val toolType: String?,
    val appId: String? = "1",
    val signature: String? = "123456",
    val toolMode: String? = "normal"
) {
    /** 作品类型即工具类型 */
    val workType: String? get() = toolType
}
