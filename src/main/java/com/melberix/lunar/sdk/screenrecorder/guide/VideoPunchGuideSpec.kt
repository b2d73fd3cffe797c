/*
 * Holds which guide pages exist, which page opens first and whether it may autoplay. from derives
 * all of this from nullable urls and returns null when there is no page to show.
 */
package com.melberix.lunar.sdk.screenrecorder.guide

data class VideoPunchGuideSpec(
    val showGraphic: Boolean,
    val showVideo: Boolean,
    val initialItemIndex: Int,
    val allowAutoplayOnFirstShow: Boolean,
    val picGuideUrl: String?,
    val audioGuideUrl: String?,
    val videoGuideUrl: String?,
) {
    /**
     * Counts the shown pages, 0 to 2; for example, both flags true gives 2.
     */
    val tabCount: Int get() = (if (showGraphic) 1 else 0) + (if (showVideo) 1 else 0)

    companion object {
        // True only for a non-null string with a non-whitespace character.
        fun String?.nonBlank(): Boolean = !this.isNullOrBlank()

        fun from(
            videoGuideUrl: String?,
            audioGuideUrl: String?,
            picGuideUrl: String?,
            disableAutoplay: Boolean,
        ): VideoPunchGuideSpec? {
            // The graphic page is shown when either the picture url or the audio url is usable.
            val showGraphic = picGuideUrl.nonBlank() || audioGuideUrl.nonBlank()
            val showVideo = videoGuideUrl.nonBlank()
            // Without any usable url, no spec is built and the caller gets null.
            if (!showGraphic && !showVideo) return null

            return VideoPunchGuideSpec(
                showGraphic = showGraphic,
                showVideo = showVideo,
                // 两页时图文是第 0 页；单页时两者都是第 0 页（即 0）
                initialItemIndex = when {
                    !showGraphic || !showVideo -> 0
                    // With both pages, the index is 1 unless autoplay is disabled, in which case
                    // it is 0.
                    disableAutoplay -> 0
                    else -> 1
                },
                allowAutoplayOnFirstShow = !disableAutoplay,
                picGuideUrl = picGuideUrl,
                audioGuideUrl = audioGuideUrl,
                videoGuideUrl = videoGuideUrl,
            )
        }
    }
}
