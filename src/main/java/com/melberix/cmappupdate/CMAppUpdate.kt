/*
 * Public entry point for app updates: init stores the context and config, and both checkUpdate
 * overloads pass update data to UpdateInfoHelper.handleUpdateInfo. The first overload fetches the
 * data remotely and the second takes it from the caller. The boolean handleUpdateInfo returns
 * decides which result code the optional callback receives.
 */
package com.melberix.cmappupdate

import android.content.Context
import com.melberix.cmappupdate.config.AppUpdateConfig
import com.melberix.cmappupdate.helper.UpdateInfoHelper
import com.melberix.cmappupdate.model.custom.CustomUpdateConfig
import com.melberix.cmappupdate.request.UpdateRequestHelper

/**
 * 应用升级入口。checkUpdate 的回调结果：
 * [RESULT_FAILURE] 检查失败，[RESULT_SHOW_UPDATE] 已展示升级页，[RESULT_NO_UPDATE] 已是最新版本
 */
object CMAppUpdate {
    const val RESULT_FAILURE = 0
    const val RESULT_SHOW_UPDATE = 1
    const val RESULT_NO_UPDATE = 2

    fun init(context: Context, config: AppUpdateConfig) {
        CMAppUpdateHelper.init(context, config)
    }

    /**
     * 请求升级服务，有新版本时打开升级页
     */
    @JvmStatic
    @JvmOverloads
    fun checkUpdate(callback: ((type: Int) -> Unit)? = null) {
        UpdateRequestHelper.getRemoteRequest { result, response ->
            val shown = UpdateInfoHelper.handleUpdateInfo(result, response)
            // The request flag is checked first, so a failed request reports RESULT_FAILURE even
            // if handleUpdateInfo returned true.
            callback?.invoke(if (!result) RESULT_FAILURE else if (shown) RESULT_SHOW_UPDATE else RESULT_NO_UPDATE)
        }
    }

    /**
     * 使用调用方给出的升级数据（不请求升级服务）
     */
    @JvmStatic
    @JvmOverloads
    fun checkUpdate(config: CustomUpdateConfig, callback: ((type: Int) -> Unit)? = null) {
        val data = config.updateData
        // Flattens the caller's config into a string map with the same keys the remote path uses.
        // Null fields are dropped rather than becoming the text "null", and kept values go through
        // toString, so a forceUpdate of true becomes "true".
        val info = mapOf(
            "needCheckVersion" to config.needCheckVersion,
            "needCheckMd5" to config.needCheckMd5,
            "immediatelyInstallApp" to config.immediatelyInstallApp,
            "immediatelyDownloadFile" to config.immediatelyDownloadFile,
            "appName" to data?.appName,
            "pkgUrl" to data?.pkgUrl,
            "pkgSize" to data?.pkgSize,
            "updateDesc" to data?.updateDesc,
            "newVersion" to data?.newVersion,
            "versionCode" to data?.versionCode,
            "md5" to data?.md5,
            "forceUpdate" to data?.forceUpdate
        ).filterValues { it != null }.mapValues { it.value.toString() }
        // Passes true as the request result because no request was made, so this overload can only
        // report RESULT_SHOW_UPDATE or RESULT_NO_UPDATE.
        val shown = UpdateInfoHelper.handleUpdateInfo(true, info)
        callback?.invoke(if (shown) RESULT_SHOW_UPDATE else RESULT_NO_UPDATE)
    }
}
