/*
 * Holds IM video limits, the screen-capture frequency limit and an optional unable-to-play tip.
 * Each limit defaults to a companion constant unless the caller overrides it.
 */
package cn.melberix.cv.imview.data

data class IMOtherConfig(
    val maxVideoDuration: Int = DEFAULT_MAX_DURATION_RECORD_VIDEO,
    val maxVideoCount: Int = DEFAULT_IM_VIDEO_CHECK_LIMIT,
    val screenCaptureFreqLimit: Int = DEFAULT_SCREEN_CAPTURE_FREQ_LIMIT_SEC,
    val unableToPlayMediaTips: String? = null
) {
    /**
     * These are const vals, so callers can reuse them as compile-time defaults elsewhere.
     */
    companion object {
        //双师IM-录制视频的时长最长限制
        const val DEFAULT_MAX_DURATION_RECORD_VIDEO = 60
        //双师IM-视频参数上限
        const val DEFAULT_IM_VIDEO_CHECK_LIMIT = 20
        //frequency limit for student screen capture, in seconds
        const val DEFAULT_SCREEN_CAPTURE_FREQ_LIMIT_SEC = 3
    }
}
