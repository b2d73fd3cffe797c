/*
 * Carries a video's cover, duration and link, each nullable, mirroring VideoInfo's fields.
 */
package cn.melberix.cv.imview.entity.event

data class ClickVideoEvent(
    var videoCover: String? = null,
    var videoDuration: Int? = null,
    var videoUrl: String? = null
)
