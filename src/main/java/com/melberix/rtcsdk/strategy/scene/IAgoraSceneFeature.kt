/*
 * Implemented by a scene strategy that must react when the camera flips.
 */
package com.melberix.rtcsdk.strategy.scene

/**
 * 声网场景策略可选能力：摄像头切换后调整。
 */
interface IAgoraSceneFeature {
    fun onSwitchCamera(isFrontCamera: Boolean)
}
