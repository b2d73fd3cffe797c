// Stand-in (a host that can't run here): settings of the Umeng remote config stand-in beside it.
package com.umeng.cconfig

class RemoteConfigSettings private constructor(val isAutoUpdateModeEnabled: Boolean) {
    class Builder {
        private var autoUpdate = true
        fun setAutoUpdateModeEnabled(enabled: Boolean) = apply { autoUpdate = enabled }
        fun build() = RemoteConfigSettings(autoUpdate)
    }
}
