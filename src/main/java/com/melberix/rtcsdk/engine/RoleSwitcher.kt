/*
 * Switches the TRTCCloud role to the SDK role type that toTencentRoleType maps from the given
 * RTCRoleType.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RTCRoleType
import com.melberix.rtcsdk.utils.toTencentRoleType
import com.tencent.trtc.TRTCCloud

internal class RoleSwitcher(
    private val roleType: RTCRoleType
) : (TRTCCloud) -> Unit {

    override fun invoke(cloud: TRTCCloud) {
        cloud.switchRole(roleType.toTencentRoleType())
    }
}
