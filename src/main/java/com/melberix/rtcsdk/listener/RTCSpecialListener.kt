package com.melberix.rtcsdk.listener

/**
 * 特殊监听：需要业务处理的引擎事件。
 */
interface RTCSpecialListener {
    /** 断网、重进频道或摄像头采集失败后，需要重新打开视频 */
    fun onVideoShouldReopen() {}
    /** token 即将过期，isScreenShare 表示是屏幕共享频道的 token */
    fun onTokenWillExpire(isScreenShare: Boolean) {}
    /** token 已过期，需要重新获取 */
    fun onTokenExpired() {}
}
