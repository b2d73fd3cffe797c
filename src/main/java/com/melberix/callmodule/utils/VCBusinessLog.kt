/*
 * Sends each event name with its extras to the host's reportBusinessLog; extras default to an
 * empty map.
 */
package com.melberix.callmodule.utils

import com.melberix.callmodule.interfaces.IVCDependencies

/**
 * 通话业务埋点，交给宿主上报。
 */
class VCBusinessLog(private val dependencies: IVCDependencies) {
    fun report(eventName: String, extra: Map<String, String> = emptyMap()) = dependencies.reportBusinessLog(eventName, extra)
}
