/*
 * Builds request URLs for the offline-package endpoints on HttpClientManager.creationAPIHostSpec,
 * turning the environment and the tool type into query parameters through OfflinePackageTypeUtils.
 * Both builders follow the same steps: pick the path, collect env, an optional env_tag and
 * project_name, append them with appendParams, then log the finished URL.
 */
package com.melberix.toolssdk.evolving.remoteserver

import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.manager.CMTEnvMode
import com.melberix.toolssdk.manager.HttpClientManager
import com.melberix.toolssdk.model.dsbridge.offlinepackage.OfflinePackageTypeUtils
import com.melberix.toolssdk.utils.ExtLog
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal object CTHttpUrl {

    /**
     * Add params to the base url
     */
    fun String.appendParams(params: Map<String, String>): String {
        return this.toHttpUrlOrNull()?.newBuilder()?.apply {
            params.forEach { (key, value) ->
                addQueryParameter(key, value)
            }
        }?.build()?.toString()
            ?: throw IllegalArgumentException("无效的基础URL：$this")
    }

    /**
     * 获取离线包信息
     *
     * @param toolType 工具类型
     * @param env 环境
     */
    fun getOfflinePackageInfo(env: CMTEnvMode, toolType: String?) =
        "${HttpClientManager.creationAPIHostSpec}/common/config/offline-package-search".run url@{
            val envStr = OfflinePackageTypeUtils.env2Value(env)
            val tagStr = OfflinePackageTypeUtils.env2EnvTag(env)
            mutableMapOf<String, String>(
                "env" to envStr
            ).apply {
                // env_tag is left out when the mapping gives null or an empty string, so env is
                // the only parameter that is always present.
                if (!tagStr.isNullOrEmpty()) {
                    put("env_tag", tagStr)
                }
                // A null tool type leaves out project_name entirely.
                toolType?.let { put("project_name", OfflinePackageTypeUtils.toolType2Value(it)) }
            }.run {
                // this@url is the endpoint string, because the inner run changes this to the map.
                this@url.appendParams(this)
            }
        }.apply {
            ExtLog.dOffline("离线包信息的请求链接：$this")
        }

    /**
     * 情况下载包是否是强制取该缓存
     */
    fun getOfflinePackageOnlineForce(env: CMTEnvMode, toolType: String) =
        "${HttpClientManager.creationAPIHostSpec}/common/config/offline-package-status".run url@{
            val envStr = OfflinePackageTypeUtils.env2Value(env)
            val tagStr = OfflinePackageTypeUtils.env2EnvTag(env)
            mutableMapOf<String, String>(
                "env" to envStr
            ).apply {
                if (!tagStr.isNullOrEmpty()) {
                    put("env_tag", tagStr)
                }
                // Here the tool type cannot be null, so project_name is always sent.
                toolType.let { put("project_name", OfflinePackageTypeUtils.toolType2Value(it)) }
            }.run {
                this@url.appendParams(this)
            }
        }.apply {
            CTLog.vOffline("是否强制的请求链接：$this")
        }
}
