// Stand-in (a host that can't run here): Umeng remote config (com.umeng.cconfig, not served) fetches from
// Umeng's servers. Nothing is fetched here: values come only from what was activated, so every key reads null.
package com.umeng.cconfig

import com.umeng.cconfig.listener.OnConfigStatusChangedListener

class UMRemoteConfig private constructor() {
    private var settings: RemoteConfigSettings? = null
    private var listener: OnConfigStatusChangedListener? = null
    private val active = HashMap<String, String>()

    fun setConfigSettings(settings: RemoteConfigSettings) { this.settings = settings }

    fun setOnNewConfigfecthed(listener: OnConfigStatusChangedListener) { this.listener = listener }

    /** Activates the fetched values (none here) and tells the listener. */
    fun activeFetchConfig() = listener?.onActiveComplete()

    fun getConfigValue(key: String): String? = active[key]

    companion object {
        private val instance = UMRemoteConfig()
        @JvmStatic fun getInstance() = instance
    }
}
