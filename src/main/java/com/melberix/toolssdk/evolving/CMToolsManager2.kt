/*
 * Static facade with no instances: the DNS getter and setter both delegate to
 * CMToolsManagerCompanionImpl, and envMode is read from CMToolsManager on each access rather than
 * stored here.
 */
package com.melberix.toolssdk.evolving

import com.melberix.toolssdk.evolving.manager.compan.CMToolsManagerCompanionImpl
import com.melberix.toolssdk.manager.CMTEnvMode
import com.melberix.toolssdk.manager.CMToolsManager
import okhttp3.Dns

/**
 * 工具SDK（evolving）管理器：宿主传入的 DNS（存于 SDK companion），当前环境跟随 CMToolsManager。
 */
class CMToolsManager2 private constructor() {
    companion object {
        /** 宿主传入的 DNS 由 SDK companion 保存 */
        val okHttpDns: Dns?
            get() = CMToolsManagerCompanionImpl.okHttpDns

        val envMode: CMTEnvMode
            get() = CMToolsManager.envMode

        fun setExternalOkHttpDns(okHttpDns: Dns?) {
            CMToolsManagerCompanionImpl.setExternalOkHttpDns(okHttpDns)
        }
    }
}
