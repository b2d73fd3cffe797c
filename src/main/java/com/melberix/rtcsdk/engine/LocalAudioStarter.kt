/*
 * Starts local audio on the given TRTCCloud, passing the fixed argument 2.
 */
package com.melberix.rtcsdk.engine

import com.tencent.trtc.TRTCCloud

internal object LocalAudioStarter : (TRTCCloud) -> Unit {

    override fun invoke(cloud: TRTCCloud) {
        cloud.startLocalAudio(2)
    }
}
