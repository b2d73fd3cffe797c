package com.melberix.toolssdk.evolving

import com.melberix.toolssdk.manager.CMTEnvMode
import com.melberix.toolssdk.manager.CMToolsManager
import okhttp3.Dns

/**
 * 工具SDK（evolving）管理器：宿主传入的 DNS，当前环境跟随 CMToolsManager。
 */
class CMToolsManager2 private constructor() {
    companion object {
        var okHttpDns: Dns? = null
            private set

        val envMode: CMTEnvMode
            get() = CMToolsManager.envMode

        fun setExternalOkHttpDns(okHttpDns: Dns?) {
            this.okHttpDns = okHttpDns
        }
    }
}
