/*
 * Sets a stored RTCRoleType as an RtcEngine's client role and returns the integer result of
 * setClientRole.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RTCRoleType
import com.melberix.rtcsdk.utils.toAgoraRoleType

import io.agora.rtc.RtcEngine

class SwitchRoleTypeCallback(
    private val roleType: RTCRoleType
) : Function1<RtcEngine, Int> {
    override fun invoke(engine: RtcEngine): Int {
        return engine.setClientRole(roleType.toAgoraRoleType())
    }
}
