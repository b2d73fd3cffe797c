package com.melberix.cmlog.data.resp

/**
 * /sls/getsk 返回的阿里云日志配置
 */
data class InitConfigResp(
    val access_key: String? = null,
    val secret_key: String? = null,
    val endpoint: String? = null,
    val project: String? = null,
    val store: String? = null,
    val topic: String? = null,
    val token: String? = null
)
