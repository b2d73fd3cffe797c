/*
 * Holds a video's cover, duration and link; every field is optional and mutable.
 */
package cn.melberix.cv.imview.entity

data class VideoInfo(
    var videoCover: String? = null,// 视频封面
    var videoDuration: Int? = null,// 视频时长
    var videoUrl: String? = null// 视频链接
) {
    /**
     * The text of each constant equals a property name.
     */
    companion object {
        const val VIDEO_COVER = "videoCover"
        const val VIDEO_DURATION = "videoDuration"
        const val VIDEO_URL = "videoUrl"
    }
}
