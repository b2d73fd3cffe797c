package cn.melberix.cv.imview.entity

/**
 * 语音/视频通话是否已接通，由宿主的通话模块同步给IM
 */
data class IMCallStatus(
    val isConnectedVoice: Boolean = false,
    val isConnectedVideo: Boolean = false
) {
    /** 语音或视频任一已接通 */
    fun isConnected() = isConnectedVoice || isConnectedVideo
}
