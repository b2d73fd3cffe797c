/*
 * Reports microphone-permission and audio-edit-page outcomes under fixed event names through
 * ToolSDKLogEventUtils.sendEvent, passing any failure reason unchanged.
 */
package com.melberix.toolssdk.func.logevent

object AudioLogEventUtils {

    /**
     * 麦克风权限
     */
    fun permission(result: Boolean, failureReason: String? = null) {
        ToolSDKLogEventUtils.sendEvent(
            "ct_sdk_recorder_permission",
            result,
            failureReason
        )
    }

    /**
     * 音频剪辑-进入编辑页
     */
    fun edit(result: Boolean, failureReason: String? = null) {
        ToolSDKLogEventUtils.sendEvent(
            "ct_sdk_audio_edit_create",
            result,
            failureReason
        )
    }

}
