/*
 * Defines the four backend environments, registers them with JdcrAppEnvUtils and switches between
 * them at runtime. Each environment constant gets two host sets from getEnvInfo with its prefix:
 * one from the API domains and one from the web paths. changeEnv maps a CMTEnvMode to an
 * environment type and sets the TEST sub-prefix. It then asks JdcrAppEnvUtils to switch, and on
 * success rebuilds the HTTP and WebSocket clients from the current host's first and third values.
 */
package com.melberix.toolssdk.evolving.android.env

import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.manager.CMTEnvMode
import com.taltaria.jdcrbase.app.JdcrAppUtils
import com.taltaria.jdcrbase.environment.JdcrAppEnv
import com.taltaria.jdcrbase.environment.JdcrAppEnvUtils
import com.taltaria.jdcrhttp.JdcrHttpManager
import com.taltaria.jdcrhttp.config.JdcrHttpConfig
import com.taltaria.jdcrhttp.util.JdcrHttpUtils
import com.taltaria.jdcrwebsocket.JdcrWebSocketManager
import com.taltaria.jdcrwebsocket.config.JdcrWebSocketConfig
import java.net.Proxy

object CTHostEnvUtils {

    /*环境*/
    @JvmField
    val DEV = JdcrAppEnv.Internal.Dev(getEnvInfo("https://", "dev-", false), getEnvInfo("https://", "dev-", true))
    @JvmField
    val TEST = JdcrAppEnv.Internal.Test(getEnvInfo("https://", "test-", false), getEnvInfo("https://", "test-", true))
    @JvmField
    val STAGING = JdcrAppEnv.Internal.Staging(getEnvInfo("https://", "staging-", false), getEnvInfo("https://", "staging-", true))
    @JvmField
    val RELEASE = JdcrAppEnv.Release(getEnvInfo("https://", "", false), getEnvInfo("https://", "", true))

    fun getEnv(): JdcrAppEnv = JdcrAppEnvUtils.getCurrent()

    fun initInfo() {
        JdcrAppEnvUtils.initInfo(
            release = RELEASE,
            staging = STAGING,
            test = TEST,
            dev = DEV
        )
    }

    fun changeEnv(env: CMTEnvMode) {
        CTLog.iSdkNative("触发环境切换:$env")
        // Cleared first so that a sub-prefix left by an earlier TEST01 to TEST06 switch does not
        // carry over into plain TEST or any other mode.
        TEST.setExtension("")
        val info = when (env) {
            CMTEnvMode.DEV -> JdcrAppEnv.Type.Dev
            CMTEnvMode.TEST -> JdcrAppEnv.Type.Test
            // TEST01 to TEST06 all map to the Test type and differ only by the extension set on
            // TEST.
            CMTEnvMode.TEST01 -> {
                TEST.setExtension("test1-")
                JdcrAppEnv.Type.Test
            }

            CMTEnvMode.TEST02 -> {
                TEST.setExtension("test2-")
                JdcrAppEnv.Type.Test
            }

            CMTEnvMode.TEST03 -> {
                TEST.setExtension("test3-")
                JdcrAppEnv.Type.Test
            }

            CMTEnvMode.TEST04 -> {
                TEST.setExtension("test4-")
                JdcrAppEnv.Type.Test
            }

            CMTEnvMode.TEST05 -> {
                TEST.setExtension("test5-")
                JdcrAppEnv.Type.Test
            }

            CMTEnvMode.TEST06 -> {
                TEST.setExtension("test6-")
                JdcrAppEnv.Type.Test
            }

            CMTEnvMode.STAGING -> JdcrAppEnv.Type.Staging
            CMTEnvMode.RELEASE -> JdcrAppEnv.Type.Release
        }
        JdcrAppEnvUtils.changeEnv(info) { isSucceed ->
            CTLog.iSdkNative("环境切换结果:$isSucceed")
            // Outside debug builds no proxy is passed, even if the system has one, and client
            // debug output is off.
            val openProxy = if (JdcrAppUtils.isAppDebug()) JdcrHttpUtils.getSystemProxy(JdcrAppUtils.appContext) else null
            val openLog: Boolean = JdcrAppUtils.isAppDebug()
            // On failure the existing clients are left untouched and keep their previous hosts.
            if (isSucceed) {
                // The old client, built on the previous host, is destroyed before a new one is
                // created with the current host's base URL.
                if (JdcrHttpManager.isInitialized()) JdcrHttpManager.instance().destroyClient()
                initHttp(openProxy, openLog)
                if (JdcrWebSocketManager.isInitialized()) JdcrWebSocketManager.instance().destroyClient()
                initWebSocket(openProxy, openLog)
            }
        }
    }

    private fun initHttp(openProxy: Proxy?, openLog: Boolean) {
        JdcrHttpManager.initInstance(
            baseUrl = getEnv().getHost().first,
            config = JdcrHttpConfig().copy(
                proxy = openProxy,
                debug = openLog
            )
        )
    }

    private fun initWebSocket(openProxy: Proxy?, openLog: Boolean) {
        JdcrWebSocketManager.initInstance(
            baseUrl = getEnv().getHost().third,
            config = JdcrWebSocketConfig().copy(
                proxy = openProxy,
                debug = openLog
            )
        )
    }

}
