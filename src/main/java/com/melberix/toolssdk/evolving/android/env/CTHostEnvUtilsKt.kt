/*
 * Holds the API domain list and the tool web path table, and builds one environment's host set
 * from a schema and an environment prefix.
 */
@file:JvmName("CTHostEnvUtilsKt")

package com.melberix.toolssdk.evolving.android.env

import com.melberix.toolssdk.evolving.manager.CMToolType
import com.taltaria.jdcrbase.environment.EnvHostData

@JvmField
val hostDomain = listOf(
    "api-creation.melberix.cn",
    "open-service.melberix.cn",
    "cone-ai-web.melberix.cn",
)

@JvmField
val webDomain = mapOf(
    CMToolType.TANYUE_KN to "tanyue-kn/editor",
    CMToolType.PYTHON to "lunar-turtle",
    CMToolType.PYTHON_OJ to "lunar-turtle/lunar/py_oj",
    CMToolType.KN_PLAYER to "kn/player",
    CMToolType.CPP to "turtle-tool/lunar/cpp",
    CMToolType.CODE_LAB to "codelab/answer",
)

/**
 * isUseNew: hosts are built from the first five web paths instead of the API domains
 */
fun getEnvInfo(
    schema: String,
    env: String,
    isUseNew: Boolean,
): EnvHostData {
    val host0: String
    val host1: String
    val host2: String
    if (isUseNew) {
        val webKey = webDomain.keys.toList()
        host0 = schema + env + webDomain[webKey[0]]
        host1 = schema + env + webDomain[webKey[1]]
        host2 = schema + env + webDomain[webKey[2]]
        val host3 = schema + env + webDomain[webKey[3]]
        val host4 = schema + env + webDomain[webKey[4]]
        return HostData(host0, host1, host2, host3, host4)
    } else {
        host0 = schema + env + hostDomain[0]
        host1 = schema + env + hostDomain[1]
        host2 = schema + env + hostDomain[2]
    }
    return HostData(host0, host1, host2, "wss://$env${hostDomain[2]}")
}
