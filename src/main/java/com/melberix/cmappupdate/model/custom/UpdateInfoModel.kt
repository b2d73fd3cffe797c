/*
 * Holds an update's forced flag, version name and description for display.
 */
package com.melberix.cmappupdate.model.custom

internal data class UpdateInfoModel(
    // 是否强制更新
    var forceUpdate: Boolean,
    // 更新包版本名称，示例：1.0.1
    var versionName: String,
    // 更新（产品）说明
    var updateDesc: String

)
