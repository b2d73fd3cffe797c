/*
 * Gives the order in which to try the two renderer types: TEXTURE_VIEW first for the LIVE scene,
 * and SURFACE_VIEW first for any other scene.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.enums.RTCScene

object AgoraVideoRendererPolicy {

    fun creationOrder(scene: RTCScene): List<AgoraVideoRendererType> {
        return if (scene == RTCScene.LIVE) {
            listOf(
                AgoraVideoRendererType.TEXTURE_VIEW,
                AgoraVideoRendererType.SURFACE_VIEW
            )
        } else {
            listOf(
                AgoraVideoRendererType.SURFACE_VIEW,
                AgoraVideoRendererType.TEXTURE_VIEW
            )
        }
    }
}
