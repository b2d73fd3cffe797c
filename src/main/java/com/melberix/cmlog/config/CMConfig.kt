/*
 * Settings for the logging component; userId is the only mutable field, so it can change after
 * login.
 */
package com.melberix.cmlog.config

/**
 * 日志组件配置：ak / sk 用于签名 /sls/getsk 请求
 */
class CMConfig(
    val ak: String?,
    val sk: String?,
    val isDebug: Boolean = false,
    var userId: String? = null,
    val channel: String? = null
) {
  companion object {
    fun createEmptyConfig() = CMConfig(null, null)
  }
}
