// Replacement (jdcr base library, not served): the environments the app knows (set once by initInfo) and the current
// one (release until changeEnv picks another); changeEnv answers false while no environments are set.
package com.taltaria.jdcrbase.environment

object JdcrAppEnvUtils {
    private var envs: Map<JdcrAppEnv.Type, JdcrAppEnv> = emptyMap()

    @Volatile
    private var current = JdcrAppEnv.Type.Release

    fun initInfo(
        release: JdcrAppEnv.Release,
        staging: JdcrAppEnv.Internal.Staging,
        test: JdcrAppEnv.Internal.Test,
        dev: JdcrAppEnv.Internal.Dev,
    ) {
        envs = listOf(release, staging, test, dev).associateBy { it.type }
    }

    fun getCurrent(): JdcrAppEnv = envs[current] ?: throw IllegalStateException("JdcrAppEnvUtils.initInfo not called")

    fun changeEnv(type: JdcrAppEnv.Type, callback: (Boolean) -> Unit) {
        val ok = envs.containsKey(type)
        if (ok) current = type
        callback(ok)
    }
}
