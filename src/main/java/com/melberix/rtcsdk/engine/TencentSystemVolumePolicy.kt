/*
 * Maps an RTCScene to a system volume type: LIVE gets media volume, and every other scene gets the
 * automatic type.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RTCScene
import com.tencent.liteav.device.TXDeviceManager

object TencentSystemVolumePolicy {

    fun resolve(scene: RTCScene): TXDeviceManager.TXSystemVolumeType {
        return if (scene == RTCScene.LIVE) {
            TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia
        } else {
            TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto
        }
    }
}
