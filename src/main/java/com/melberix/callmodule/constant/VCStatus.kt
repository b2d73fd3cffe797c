/*
 * Only CONNECTED_VOICE and CONNECTED_VIDEO set a flag; view and view model test these flags
 * instead of matching states.
 */
package com.melberix.callmodule.constant

/**
 * 对外的通话状态：来电、接通中、已接通，语音与视频各一组。
 */
enum class VCStatus(val isConnectedVoice: Boolean = false, val isConnectedVideo: Boolean = false) {
    IDLE,
    INCOMING_VOICE, CONNECTING_VOICE, CONNECTED_VOICE(isConnectedVoice = true),
    INCOMING_VIDEO, CONNECTING_VIDEO, CONNECTED_VIDEO(isConnectedVideo = true)
}
